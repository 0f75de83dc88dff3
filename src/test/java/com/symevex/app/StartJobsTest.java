/*
 * Drives the app from its first start through the consent screen on a simulated Device under
 * Robolectric, and checks where each choice leads. Agreeing stores response 1 and turns ads on, a
 * confirmed reject stores 2 and leaves them off, and a response saved beforehand skips the
 * buttons. The stored value is read back through AppSetupHelper using device.app. The later tests
 * check the React Native setup of MainActivity and how MainApplication sets the WebView data
 * directory suffix for each process.
 */
package com.symevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Process;
import android.webkit.WebView;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.bridge.AppSetupHelper;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    /**
     * JUnit builds a new test instance for every test method, so each test starts from its own
     * Device.
     */
    private final Device device = new Device();

    @Test
    public void firstLaunchAgreeKeepsChoiceAndOpensMain() {
        // No response is stored yet, so the first start is expected to show the agree button.
        assertTrue(device.start().contains("bt_agree"));
        device.tap("bt_agree", 1);
        assertTrue(device.front() instanceof MainActivity);
        // The tests expect 1 after agreeing, 2 after a confirmed reject, and 0 while no choice has
        // been made.
        assertEquals(1, AppSetupHelper.getPrivacyResponse(device.app));
        assertTrue(AppSetupHelper.isAdEnabled());
        // Back from MainActivity leaves no activity, so the consent screen must not stay on the
        // stack under it.
        assertTrue(device.back().contains("no activity"));
    }

    @Test
    public void rejectDialogCancelKeepsScreenAndOkOpensMainWithPreInitOnly() {
        device.start();
        // Reject records nothing yet; it only raises a confirmation dialog.
        assertTrue(device.tap("bt_reject", 1).contains("[dialog]"));
        // Back does not dismiss that dialog.
        assertTrue(device.back().contains("[dialog]"));
        // button2 is the dialog's negative button. Cancelling keeps StartActivity in front and
        // leaves the response at 0.
        String afterCancel = device.tap("button2", 1);
        assertFalse(afterCancel.contains("[dialog]"));
        assertTrue(device.front() instanceof StartActivity);
        assertEquals(0, AppSetupHelper.getPrivacyResponse(device.app));

        device.tap("bt_reject", 1);
        // button1, the positive button, confirms the reject. MainActivity still opens, but with
        // ads off.
        device.tap("button1", 1);
        assertTrue(device.front() instanceof MainActivity);
        assertEquals(2, AppSetupHelper.getPrivacyResponse(device.app));
        assertFalse(AppSetupHelper.isAdEnabled());
    }

    @Test
    public void statementLinkOpensNoticeInWebActivityAndBackButtonClosesIt() {
        device.start();
        device.tap("tv_statement", 1);
        assertTrue(device.front() instanceof WebActivity);
        WebView webView = device.front().findViewById(R.id.web_view);
        assertEquals("https://www.bakingapp.example/notice/10116?headerHidden=true", webView.getUrl());
        // The notice page must load with both JavaScript and DOM storage enabled.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // ib_back closes the WebActivity and returns to the consent screen, not to main.
        device.tap("ib_back", 1);
        assertTrue(device.front() instanceof StartActivity);
    }

    @Test
    public void laterLaunchGoesThroughSplashToMain() throws Exception {
        // With 1 saved before start, the consent buttons are skipped.
        AppSetupHelper.savePrivacyResponse(device.app, 1);
        device.start();
        assertTrue(device.front() instanceof MainActivity);
        assertTrue(AppSetupHelper.isAdEnabled());
        device.back();
        String shown = device.printed("launch");
        // The launch history must show StartActivity with only the app name, then MainActivity.
        // That means a splash pass, not the consent screen.
        assertTrue(shown, shown.contains("[StartActivity]\n  -: " + device.app.getString(R.string.app_name) + "\n[MainActivity]"));
    }

    @Test
    public void mainHostsTheJsAppWithEveryModuleAndViewManager() throws Exception {
        AppSetupHelper.savePrivacyResponse(device.app, 1);
        device.start();
        // MainActivity must leave the status bar white.
        assertEquals(Color.WHITE, device.front().getWindow().getStatusBarColor());
        // The module name is the assert message, so a failure names the module that is not
        // registered.
        for (String name : new String[]{"AliModule", "AnalyseModule", "CacheModule", "EncryptModule", "GDTModule",
                "MediaModule", "PrivacyModule", "PushModule", "QqModule", "ScreenModule", "SplashModule",
                "SystemModule", "WechatModule", "WeiboModule"}) {
            assertNotNull(name, device.reactContext().getNativeModule(name));
        }
        ReactInstanceManager instance = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        // Both ad view managers have to come from the packages the instance was built with.
        assertNotNull(instance.getViewManager("RCTGDTBannerView"));
        assertNotNull(instance.getViewManager("RCTGDTExpressView"));
        // Because response 1 was saved, isAgreed resolves true.
        assertEquals("resolve: true", device.call("PrivacyModule.isAgreed", ""));
        assertEquals("hbb_push_event_name", device.constants("PushModule").getString("pushEventName"));

        // A native method's throw reaches CrashReporter through the instance's handler.
        device.call("AnalyseModule.trackEventWithMap", "\"e\" null");
        // The null map argument makes the native method throw. The first CrashReporter log entry
        // must carry that NullPointerException.
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").get(0).throwable instanceof NullPointerException);
    }

    @Test
    public void webViewDataDirectoryGetsTheProcessNameOnlyOutsideTheMainProcess() throws Exception {
        // WebViewFactory is hidden platform API, so the class is loaded and its method called by
        // reflection.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        MainApplication.getInstance().initWebViewDataDirectory();
        // In the main process no suffix is set, so it stays null.
        assertNull(ReflectionHelpers.callStaticMethod(factory, "getDataDirectorySuffix"));
        ActivityManager manager = (ActivityManager) device.app.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing the current pid under the push process name makes the next call see this process
        // as the push process.
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.symevex.app:push", Process.myPid(), null)));
        MainApplication.getInstance().initWebViewDataDirectory();
        // Outside the main process the full process name becomes the suffix, which keeps that
        // process's WebView data apart from the main process's data.
        assertEquals("com.symevex.app:push", ReflectionHelpers.callStaticMethod(factory, "getDataDirectorySuffix"));
    }
}
