/*
 * Drives the native modules the way JavaScript does, through a simulated device that starts
 * MainActivity, taps views and runs "call Module.method args" lines. Each call returns the promise
 * outcome as text such as "resolve: true" or "reject: ...". Every test first settles the privacy
 * dialog with main, because several modules behave differently before consent. After that, the
 * tests check the side effects on the window, logs, files and cache sizes alongside the returned
 * text.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.symevex.app.MainActivity;
import com.symevex.app.R;
import com.symevex.app.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Device;

/** The JS app's calls into the native modules, from the README's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleJobsTest {
    private final Device device = new Device();

    private String call(String line) throws Exception {
        return device.run("call " + line);
    }

    /**
     * Either agrees, or rejects and then confirms with button1, the positive button of the
     * confirmation dialog. It returns whichever activity is in front afterwards.
     */
    private Activity main(boolean agree) {
        device.start();
        if (agree) {
            device.tap("bt_agree", 1);
        } else {
            device.tap("bt_reject", 1);
            device.tap("button1", 1);
        }
        return device.front();
    }

    @Test
    public void privacyModuleReadsAndStoresTheChoice() throws Exception {
        // After a rejection the mode reads 2 and ads stay off; agreeing switches the mode to 1 and
        // turns ads on.
        main(false);
        assertEquals("resolve: 2", call("PrivacyModule.getMode"));
        assertEquals("resolve: false", call("PrivacyModule.isAgreed"));
        assertFalse(AppSetupHelper.isAdEnabled());
        assertEquals("resolve: true", call("PrivacyModule.agree"));
        // settle lets the work posted by agree finish before the stored choice is read back.
        device.settle();
        assertEquals("resolve: 1", call("PrivacyModule.getMode"));
        assertEquals("resolve: true", call("PrivacyModule.isAgreed"));
        assertTrue(AppSetupHelper.isAdEnabled());
        // The result is not checked; only the stored flag read back on the next line matters.
        call("PrivacyModule.setPersonalizedAdEnabled false");
        assertEquals("resolve: false", call("PrivacyModule.isPersonalizedAdEnabled"));
        call("PrivacyModule.openPrivacyPolicy");
        WebView web = device.front().findViewById(R.id.web_view);
        // The privacy policy opens in a WebView, with headerHidden=true added to its URL.
        assertEquals("https://www.app-site.example/notice/10116?headerHidden=true", web.getUrl());
    }

    @Test
    public void splashOfTheSavedTypeShowsAtStartAndHides() throws Exception {
        // Cleared so that a splash reference left by an earlier test cannot affect this launch.
        SplashDialogManager.activityRef = null;
        main(true);
        device.back();
        call("SplashModule.hide");
        // Hiding when no splash is showing must not report anything to CrashReporter.
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").isEmpty());
        device.run("launch");
        // The splash is still switched off, so a relaunch shows no dialog.
        assertFalse("switched off", device.screen().contains("[dialog]"));
        call("SplashModule.setSplashOpen true");
        call("SplashModule.setSplashOpenType 7");
        device.back();
        device.run("launch");
        // With the splash on and type 7 saved, the next launch shows the AD splash and turns the
        // status bar black; hiding it turns the bar white again.
        assertTrue(device.screen().contains("AD"));
        assertEquals(Color.BLACK, device.front().getWindow().getStatusBarColor());
        call("SplashModule.hide");
        assertFalse(device.screen().contains("[dialog]"));
        assertEquals(Color.WHITE, device.front().getWindow().getStatusBarColor());
        device.back();
        device.run("launch");
        // Without a hide call, the splash is gone within six seconds anyway.
        assertFalse(device.run("wait 6").contains("[dialog]"));
    }

    /** The image splash counts down each second, then skips once. */
    @Test
    public void imageSplashCountsDownThenSkips() throws Exception {
        Activity activity = main(true);
        call("SplashModule.setSplashOpen true");
        File picture = new File(activity.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = new ArrayList<>();
        int[] skips = {0};
        // A countdown of 3 with a skip listener that counts its calls and dismisses the dialog, as
        // a real caller would.
        SplashDialogManager.showSplashAd(activity, "file://" + picture, 3, 0, "", null, v -> {
            skips[0]++;
            SplashDialogManager.dismissDialog(activity);
        });
        Button skip = (Button) SplashDialogManager.findDialogView(R.id.button_skip_splash);
        ImageView image = (ImageView) SplashDialogManager.findDialogView(R.id.simple_drawee_splash);
        // Polls every 0.1 s for up to 5 s, stopping once skip fires, and records each new button
        // label in order. This yields four labels, from 3 down to 0.
        for (int i = 0; i < 50 && skips[0] == 0; i++) {
            device.waitSeconds(0.1);
            String text = skip.getText().toString();
            if (!shown.contains(text)) shown.add(text);
        }
        assertEquals("[跳过3, 跳过2, 跳过1, 跳过0]", shown.toString());
        // The extra 1.5 s shows that the countdown calls skip only once after reaching 0.
        device.waitSeconds(1.5);
        assertEquals(1, skips[0]);
        assertNotNull(image.getDrawable());
        assertFalse(device.screen().contains("[dialog]"));
    }

    @Test
    public void systemModuleAnswersAndSetsTheWindow() throws Exception {
        Activity activity = main(false);
        assertEquals("resolve: \"1.0.0\"", call("SystemModule.getVersion"));
        assertEquals("resolve: \"official\"", call("SystemModule.getChannel"));
        String id = call("SystemModule.getDeviceId");
        // A second call returns the same id, so the device id is stable.
        assertEquals(id, call("SystemModule.getDeviceId"));
        call("SystemModule.setScreenScure true");
        call("SystemModule.setIdleTimerDisabled true");
        // The mask tests both flags together: setScreenScure sets FLAG_SECURE and
        // setIdleTimerDisabled sets FLAG_KEEP_SCREEN_ON, and false clears each one.
        int both = WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(both, activity.getWindow().getAttributes().flags & both);
        call("SystemModule.setScreenScure false");
        call("SystemModule.setIdleTimerDisabled false");
        assertEquals(0, activity.getWindow().getAttributes().flags & both);
        call("SystemModule.initSDK");
        // initSDK turns ads on even though consent was refused in main.
        assertTrue(AppSetupHelper.isAdEnabled());
        call("SystemModule.exitApp");
        assertEquals("(no activity)", device.screen());
        // exitApp closes every activity and also kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The dimmed level holds for a MainActivity that comes back, until onVideo. */
    @Test
    public void screenModuleDimsAndRestores() throws Exception {
        main(true);
        call("ScreenModule.offVideo");
        device.back();
        device.run("launch");
        // offVideo's level of 10 is applied again to a MainActivity launched afterwards.
        assertEquals(10, BrightnessUtils.getBrightness(device.front()));
        call("ScreenModule.onVideo");
        // A negative window brightness is the platform's "no override", so onVideo hands control
        // back to the system setting.
        assertTrue(device.front().getWindow().getAttributes().screenBrightness < 0);
    }

    /** App cache + download cache + temp cache, no byte counted twice; clear empties the last two. */
    @Test
    public void cacheModuleSizesAndClears() throws Exception {
        Activity activity = main(true);
        write(new File(activity.getCacheDir(), "web.bin"), 100);
        write(new File(CacheManager.getInstance().getDiskCache().getDirectory(), "a/img.jpg"), 200);
        write(new File(CacheManager.getInstance().getTempCache().getDirectory(), "crop.jpg"), 300);
        // 100 + 200 + 300 = 600 bytes across the app cache, the disk cache and the temp cache.
        assertEquals("resolve: 600", call("CacheModule.getSize"));
        write(new File(CacheManager.getInstance().getTempCache().getDirectory(), "more.jpg"), 50);
        // One 50-byte temp file is added, giving 650.
        assertEquals("resolve: 650", call("CacheModule.getSize"));
        call("CacheModule.clear");
        // clear removes the 200 + 300 + 50 bytes in the disk and temp caches, leaving only the
        // 100-byte app-cache file.
        assertEquals("resolve: 100", call("CacheModule.getSize"));
    }

    /**
     * Creates missing parent directories, then writes the given number of zero bytes, so the file
     * size equals bytes.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** The token is the SHA-256 of the options as JSON with sorted keys at every level. */
    @Test
    public void encryptModuleTokenFollowsTheCanonicalForm() throws Exception {
        main(true);
        String token = call("EncryptModule.getToken {\"b\":2,\"a\":\"x\",\"n\":{\"k\":[1,2]}}");
        assertEquals("resolve: \"3218187d9dbccfc461c22035ab1801ca141cb817f5da0d9171a030797015fe9e\"", token);
        // Reordered keys at every level, and 2.0 in place of 2, give the same token.
        assertEquals(token, call("EncryptModule.getToken {\"n\":{\"k\":[1,2]},\"a\":\"x\",\"b\":2.0}"));
        // Array order is kept, so [2,1] gives a different token.
        assertNotEquals(token, call("EncryptModule.getToken {\"b\":2,\"a\":\"x\",\"n\":{\"k\":[2,1]}}"));
    }

    @Test
    public void analyseModuleReportsAndTracksToTheLog() throws Exception {
        main(true);
        call("AnalyseModule.setUserId \"u7\"");
        call("AnalyseModule.trackEvent \"ev1\"");
        call("AnalyseModule.trackPage \"home\"");
        call("AnalyseModule.reportException \"E42\" \"timeout\"");
        call("AnalyseModule.trackEventWithMapAndCount \"e\" {\"n\":2.7,\"a\":[1,\"x\"]} 3");
        call("AnalyseModule.trackEventWithLabel \"e\" \"l\"");
        call("AnalyseModule.trackEventWithMap \"e\" null");
        // Gathers the messages of both reporting tags, each followed by its throwable's message
        // when there is one.
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("CrashReporter") || item.tag.equals("AnalyticsTracker")) {
                log.add(item.msg + (item.throwable == null ? "" : " " + item.throwable.getMessage()));
            }
        }
        // Reports carry the user id plus the last event and page as keys.
        String keys = "user=u7 keys={bugly_event=ev1, bugly_page=home}";
        assertTrue(log.toString(), log.contains(keys + " E42:timeout"));
        assertTrue(log.contains("page home"));
        // In the logged map, 2.7 appears as 2 and the keys are sorted; the count follows as
        // count=3.
        assertTrue(log.contains("event e {a=[1,\"x\"], n=2} count=3"));
        assertTrue(log.contains("event e label=l"));
        // The call with a null map is the last logged entry, reported with the same keys and a
        // throwable whose message begins "Cannot invoke".
        assertTrue(log.get(log.size() - 1).startsWith(keys + " Cannot invoke"));
    }
}
