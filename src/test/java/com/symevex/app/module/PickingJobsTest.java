/*
 * Runs MediaModule's picker flows and the cache calls through scripted Device lines: permission
 * prompts, selection, an optional square crop, compression, and clearing copies. Before each test,
 * setup resets the picker library's double-click guard, agrees on the consent screen and runs
 * "photos". session() runs a test's lines and appends what one more two-second wait prints. The
 * answers are then matched as JSON text.
 */
package com.symevex.app.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import host.Device;
import host.MediaStoreProvider;

/** Picking, cropping and compressing through the picker's own screens, from the README's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickingJobsTest {
    private final Device device = new Device();

    @Before
    public void agree() throws Exception {
        // DoubleUtils keeps the last click time in a static field. Zeroing it stops the first
        // quick tap of a test from being dropped as a double click after the previous test's taps.
        Field guard = DoubleUtils.class.getDeclaredField("lastClickTime");
        guard.setAccessible(true);
        guard.setLong(null, 0);
        device.start();
        device.tap("bt_agree", 1);
        device.run("photos");
    }

    /** Runs the start's lines; gives what they printed, late answers included. */
    private String session(String... lines) throws Exception {
        String printed = device.printed(lines);
        // JSON output escapes "/" as "\/". Undoing that lets file paths be matched as written.
        return (printed + device.printed("wait 2")).replace("\\/", "/");
    }

    @Test
    public void openImageAsksPermissionThenPicksTwo() throws Exception {
        // button1 accepts the permission explanation dialog, and btnCheck 1 and 2 select the first
        // two items.
        String text = session("call MediaModule.openImage {\"maxNum\":2}", "allow", "tap button1", "tap btnCheck 1", "tap btnCheck 2",
                "tap ps_complete_select");
        assertTrue(text, text.contains("存储权限用于向你提供读取与写入图片功能"));
        // Each pick comes back with its type and size: the JPEG at 800×600 and the PNG at 300×200.
        assertTrue(text, text.contains("\"type\":\"image/jpeg\",\"duration\":0,\"width\":800,\"height\":600}"));
        assertTrue(text, text.contains("\"type\":\"image/png\",\"duration\":0,\"width\":300,\"height\":200}"));
        // Neither pick may come back with a null compressPath.
        assertFalse(text, text.contains("\"compressPath\":null"));
    }

    @Test
    public void cropOptionCropsEachToTheRatio() throws Exception {
        // Allowing before the call means no explanation prompt appears, as the next assert checks.
        String text = session("allow", "call MediaModule.openImage {\"maxNum\":2,\"cropOption\":{\"ratioX\":1,\"ratioY\":1}}",
                "tap btnCheck 1", "tap ps_complete_select");
        assertFalse(text, text.contains("存储权限用于"));
        // Reduces the answer to "cutPath width height". The greedy patterns take the last match of
        // each, and with one pick there is only one of each.
        String cut = text.replaceAll("(?s).*\"cutPath\":\"([^\"]+)\".*\"width\":(\\d+),\"height\":(\\d+).*", "$1 $2 $3");
        String[] picked = cut.split(" ");
        android.graphics.Bitmap square = android.graphics.BitmapFactory.decodeFile(picked[0]);
        // A 1:1 crop keeps the shorter side, so an 800×600 pick gives a 600×600 cut file.
        assertEquals(Math.min(Integer.parseInt(picked[1]), Integer.parseInt(picked[2])), square.getWidth());
        assertEquals(square.getWidth(), square.getHeight());
        // Without cropOption, cutPath comes back null.
        text = session("wait 1", "call MediaModule.openImage {\"maxNum\":1}", "tap btnCheck 1", "tap ps_complete_select");
        assertTrue(text, text.contains("\"cutPath\":null"));
    }

    @Test
    public void deniedPermissionLeadsToSettingsAndCancelRejects() throws Exception {
        // Denying and then accepting the dialog opens the app's system settings page outside the
        // app. Cancelling the picker then rejects.
        String text = session("call MediaModule.openImage {\"maxNum\":2}", "deny", "tap button1", "tap ps_tv_cancel");
        assertTrue(text, text.contains("started outside the app: Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertTrue(text, text.contains("reject: 用户取消"));
    }

    @Test
    public void openVideoPicksOneWithItsDuration() throws Exception {
        String text = session("allow", "call MediaModule.openVideo", "tap btnCheck 1", "tap ps_complete_select");
        // A video comes back with its duration, 3000, next to its type.
        assertTrue(text, text.contains("\"type\":\"video/mp4\",\"duration\":3000"));
    }

    @Test
    public void compressImageKeepsOrderAndSmallFilesAndClearRemovesCopies() throws Exception {
        File dir = new File(device.app.getCacheDir(), "in");
        dir.mkdirs();
        String big = MediaStoreProvider.picture(new File(dir, "big.jpg"), 800, 600, true).getPath();
        String small = MediaStoreProvider.picture(new File(dir, "small.png"), 100, 100, false).getPath();
        // The small file goes first. The answer keeps input order: the small file's own path
        // first, then a copy under caches/temp for the big file.
        String answer = device.run("call MediaModule.compressImage {\"paths\":[\"" + small + "\",\"" + big + "\"]}").replace("\\/", "/");
        assertTrue(answer, answer.startsWith("resolve: [\"" + small + "\",\"" + device.app.getCacheDir() + "/caches/temp/"));
        String before = device.run("call CacheModule.getSize");
        assertEquals("done", device.run("call MediaModule.clear"));
        String after = device.run("call CacheModule.getSize");
        // getSize answers "resolve: N". substring(9) skips the 9 characters of "resolve: " so N
        // can be parsed.
        long copy = Long.parseLong(before.substring(9)) - Long.parseLong(after.substring(9));
        // clear must free more than 1000 bytes but less than the big original's size, so only the
        // compressed copy was removed.
        assertTrue(before + " " + after, copy > 1000 && copy < new File(big).length());
    }
}
