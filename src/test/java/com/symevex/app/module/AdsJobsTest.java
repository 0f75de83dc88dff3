/*
 * Checks the GDT ad features end to end through text commands run by the simulated Device: splash
 * ads shown on demand or after the app has been away, interstitials, and the express and banner
 * views. Answers come back as printed strings, such as "resolve: null" or the screen text, and the
 * asserts match those strings. Most tests call agreed() first, so that consent is given and the
 * splash switch is on before any ad call.
 */
package com.symevex.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.symevex.app.MainActivity;
import com.symevex.app.components.gdt.RCTGDTExpressManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import app.bridge.AdView;
import app.bridge.SplashDialogManager;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsJobsTest {
    private final Device device = new Device();

    private void agreed() throws Exception {
        // SplashDialogManager.dialog is static, so it is cleared first. That way the null checks
        // only see a dialog made in this test.
        SplashDialogManager.dialog = null;
        device.start();
        device.tap("bt_agree", 1);
        // Turns the splash switch on, which the splash and auto-splash checks below rely on.
        device.run("call SplashModule.setSplashOpen true");
    }


    @Test
    public void splashAdOnlyAfterConsentTicksAndEnds() throws Exception {
        device.start();
        device.tap("bt_reject", 1);
        device.tap("button1", 1);
        device.run("call SplashModule.setSplashOpen true");
        // After a reject, showSplash still resolves, but no dialog is made: ads wait for consent.
        assertEquals("resolve: null", device.run("call GDTModule.showSplash {\"appId\":\"1\",\"placementId\":\"p1\"}"));
        assertNull(SplashDialogManager.dialog);

        // Agreeing later through PrivacyModule turns ads on. The screen settles before the status
        // bar colour is saved for the later comparison.
        device.run("call PrivacyModule.agree");
        device.settle();
        int color = MainActivity.getInstance().getWindow().getStatusBarColor();
        assertEquals("resolve: null", device.run("call GDTModule.showSplash {\"appId\":\"1\",\"placementId\":\"p1\"}"));
        // Two seconds in, the ad dialog is up and the status bar is opaque black. At six seconds
        // in all (2 + 4) the dialog has closed by itself and the saved colour is back.
        assertTrue(device.run("wait 2").contains("[dialog]\n  -: AD"));
        assertEquals(0xFF000000, MainActivity.getInstance().getWindow().getStatusBarColor());
        assertFalse(device.run("wait 4").contains("[dialog]"));
        assertEquals(color, MainActivity.getInstance().getWindow().getStatusBarColor());

        device.run("call GDTModule.showSplash {\"appId\":\"1\",\"placementId\":\"p1\"}");
        device.run("wait 1");
        // Tapping the ad gives the expected response text and also ends the splash, so the static
        // dialog field is null again.
        assertTrue(device.run("touch AD").contains("下载应用"));
        assertNull(SplashDialogManager.dialog);
    }

    @Test
    public void autoSplashOnlyAfterIntervalAwayAndWhenEnabled() throws Exception {
        agreed();
        device.run("call SplashModule.setSplashOpenType 7");
        assertEquals("resolve: null", device.run("call GDTModule.setAutoSplash {\"enable\":true,\"interval\":1}"));
        // With interval 1, being away 0.4 s shows no splash and 1.2 s shows one, so the threshold
        // lies between those two.
        assertFalse(device.run("away 0.4").contains("[dialog]"));
        assertTrue(device.run("away 1.2").contains("[dialog]\n  -: AD"));
        device.run("touch ×");
        device.run("call GDTModule.setAutoSplash {\"enable\":false,\"interval\":1}");
        // With auto splash disabled, even 1.2 s away shows nothing.
        assertFalse(device.run("away 1.2").contains("[dialog]"));
        device.run("call GDTModule.setAutoSplash {\"enable\":true,\"interval\":1}");
        device.run("back");
        device.run("wait 1.2");
        // Counting "[dialog]" markers: a text with one marker splits into 2 pieces, so length
        // minus 1 gives 1. Exactly one splash must appear after going back, waiting and launching
        // again.
        assertEquals(1, device.run("launch").split("\\[dialog]").length - 1);
        // Once × closes it, no second dialog is waiting behind it.
        assertFalse(device.run("touch ×").contains("[dialog]"));
    }

    @Test
    public void interstitialResolvesOnCloseAndRejectsWithoutAd() throws Exception {
        agreed();
        // The call stays pending while the ad is shown; the promise resolves only when the ad
        // closes.
        assertEquals("pending", device.run("call GDTModule.showInterstitial {\"appId\":\"1\",\"placementId\":\"p2\"}"));
        assertTrue(device.run("screen").contains("[dialog]\n  -: AD"));
        // The click leaves the ad up. button2 dismisses the dialog that follows, and × then
        // resolves the pending call.
        assertTrue(device.run("touch AD").contains("下载应用"));
        device.tap("button2", 1);
        assertTrue(device.printed("touch ×").contains("resolve: null"));
        assertFalse(device.run("screen").contains("[dialog]"));
        // An empty placementId rejects at once instead of waiting.
        assertEquals("reject: no ad for placement",
                device.run("call GDTModule.showInterstitial {\"appId\":\"1\",\"placementId\":\"\"}"));
    }

    @Test
    public void expressViewLoadsSendsEventsAndDrops() throws Exception {
        agreed();
        // pixelHeight is scaled by the display density for the minimum height: 100 at density 2.0
        // gives 200.
        assertTrue(device.run("view RCTGDTExpressView {\"source\":{\"appId\":\"1\",\"placementId\":\"p1\",\"pixelHeight\":100}}").contains("AD"));
        ViewGroup content = device.front().findViewById(android.R.id.content);
        // The new ad view is the last child added to the content frame.
        AdView view = (AdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals((int) (100 * view.getResources().getDisplayMetrics().density), view.adView.getMinimumHeight());
        device.run("touch AD");
        device.tap("button2", 1);
        device.run("touch ×");
        // All events go to target 100 in this order: three present events (plain, renderSucess,
        // exposure), then click, then dismiss.
        assertEquals("[receiveEvent 100 topWillPresentEvent {}, "
                + "receiveEvent 100 topWillPresentEvent {\"status\":\"renderSucess\"}, "
                + "receiveEvent 100 topWillPresentEvent {\"status\":\"exposure\"}, "
                + "receiveEvent 100 topClickPage {}, receiveEvent 100 topDismissEvent {}]", device.events().toString());
        Map<?, ?> names = new RCTGDTExpressManager().getExportedCustomDirectEventTypeConstants();
        // The event name is the third space-separated word. Each name sent must be among the
        // manager's exported direct event types.
        for (String event : device.events()) assertTrue(names.containsKey(event.split(" ")[2]));
        // drop removes the view, so the ad is gone from the screen.
        assertFalse(device.run("drop").contains("AD"));
    }

    @Test
    public void bannerReloadsEachIntervalUntilDropped() throws Exception {
        agreed();
        device.run("view RCTGDTBannerView {\"source\":{\"appId\":\"1\",\"placementId\":\"p3\",\"interval\":2}}");
        // A banner shows no close button unless showCloseBtn is set, as the last line checks.
        assertFalse(device.run("screen").contains("×"));
        device.run("wait 2.5");
        // Six events arrive within 2.5 s at interval 2. After drop the count stays at 6, so the
        // reload timer stops with the view.
        assertEquals(6, device.events().size());
        device.run("drop");
        device.run("wait 2.5");
        assertEquals(6, device.events().size());
        assertTrue(device.run("view RCTGDTBannerView {\"source\":{\"appId\":\"1\",\"placementId\":\"p3\",\"showCloseBtn\":true}}").contains("×"));
    }

    @Test
    public void adViewsNeedBothIdsAndAnEmptyPlacementIsAnError() throws Exception {
        agreed();
        // A source missing either appId or placementId loads nothing and sends no event.
        device.run("view RCTGDTExpressView {\"source\":{\"placementId\":\"p1\"}}");
        device.run("view RCTGDTBannerView {\"source\":{\"appId\":\"1\"}}");
        assertTrue(device.events().isEmpty());
        device.run("view RCTGDTExpressView {\"source\":{\"appId\":\"1\",\"placementId\":\"\"}}");
        // An empty placementId, unlike a missing one, does load, and fails with a dismiss event
        // carrying the error.
        assertEquals("[receiveEvent 102 topDismissEvent {\"error\":\"no ad for placement\"}]", device.events().toString());
    }
}
