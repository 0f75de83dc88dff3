/*
 * Runs the video player through simulated device lines: "media" registers a clip and its length,
 * "player" sets JSON props, and "swipe", "tap", "wait", "away" and "focus" act on it. Results are
 * read from PlayerDevice.log, whose lines start with a kind such as "state" or "controls", and
 * from the player objects held by PlayerManager. The first floor holds the inline player and the
 * second floor holds the full-screen copy. Players are released after each test so that no state
 * carries over.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.symevex.app.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Device;
import host.PlayerDevice;

/** The video player (and the player parts of MainActivity) from the start, the way its users run it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /**
     * Two sections, with the current item at section 1, item 0. Step buttons are tagged
     * section*10000 + item, so this current item is stepBtn10000.
     */
    private static final String STEPS = "{\"sections\":[{\"title\":\"A\",\"items\":[\"a1\"]},{\"title\":\"B\",\"items\":[\"b1\",\"b2\"]}],\"current\":{\"section\":1,\"item\":0}}";
    private final Device device = new Device();

    @After
    public void releasePlayers() {
        // Player state is static; without this, a later test would find the previous test's
        // players.
        Player.releaseAll();
    }

    /** MainActivity with a player on a 60 s video, playing, its controls shown. */
    private PlayerControlView playing(String props) throws Exception {
        // Agrees to the privacy prompt, loads a 60 s clip, starts it and waits 0.5 s so that it is
        // playing.
        device.start();
        run("tap bt_agree", "media https://v.example/a.mp4 60", "player " + props, "tap start", "wait 0.5");
        return (PlayerControlView) PlayerManager.getFirstFloor();
    }

    private void run(String... lines) throws Exception {
        for (String line : lines) device.run(line);
    }

    /**
     * Keeps the lines of one kind without their prefix; "state play" becomes "play".
     */
    private static List<String> log(String kind) {
        List<String> found = new ArrayList<>();
        for (String line : PlayerDevice.log) if (line.startsWith(kind + " ")) found.add(line.substring(kind.length() + 1));
        return found;
    }

    @Test
    public void playsItsSrcAndReportsStatesAndControls() throws Exception {
        device.start();
        run("tap bt_agree", "media https://v.example/a.mp4 8", "player {\"src\":\"https://v.example/a.mp4\"}", "tap start");
        assertEquals(Arrays.asList("prepare"), log("state"));
        // A swipe that starts and ends at the same point acts as a tap on the player, which
        // toggles the controls.
        run("wait 0.5", "swipe 100 100 100 100", "tap play_button", "tap play_button", "wait 0.5", "swipe 100 100 100 100");
        assertEquals(Arrays.asList("prepare", "play", "pause", "play"), log("state"));
        assertEquals(Arrays.asList("show", "hide", "show", "show", "hide", "show"), log("controls"));
        run("wait 5.2");
        // Left alone for 5.2 s, the shown controls hide by themselves as the seventh controls
        // entry.
        assertEquals("hide", log("controls").get(6));
        run("wait 3");
        // The 8 s clip ends within the next 3 s and reports stop.
        assertEquals("stop", log("state").get(4));
        run("player {\"src\":\"https://v.example/missing.mp4\"}", "tap start");
        // An unregistered src still reports prepare and then error.
        assertEquals(Arrays.asList("prepare", "error"), log("state").subList(5, 7));
    }

    @Test
    public void fullScreenCopyKeepsPropsAndItsPanelsCallTheListeners() throws Exception {
        PlayerControlView inline = playing("{\"src\":\"https://v.example/a.mp4\",\"rate\":1.25,\"definition\":1,\"showNextButton\":true,"
                + "\"stepIntroduce\":\"<p>x</p>\",\"step\":" + STEPS + "}");
        run("swipe 100 100 100 100", "tap fullscreen");
        // The full-screen copy takes over the inline player's src, listeners, rate, definition and
        // step, and keeps its currentState of 3.
        PlayerControlView copy = (PlayerControlView) PlayerManager.getSecondFloor();
        assertEquals(2, copy.currentScreen);
        assertEquals(3, copy.currentState);
        assertEquals(inline.src, copy.src);
        assertSame(inline.stateListener, copy.stateListener);
        assertSame(inline.onNextListener, copy.onNextListener);
        assertEquals(1.25f, copy.rate, 0);
        assertEquals(1, copy.definition);
        assertEquals(inline.step, copy.step);
        assertEquals(View.VISIBLE, copy.btnStep.getVisibility());
        assertEquals("1.25X", copy.btnRate.getText().toString());
        run("tap pannel_rate_button", "tap rateBtn2", "tap pannel_clarity_button", "tap definitionBtn2",
                "tap step_select_button", "tap stepBtn10001", "tap menu_icon", "tap shareBtn1", "tap menu_icon", "tap shareBtn4");
        // Each panel reports through the shared listeners. shareBtn1 and shareBtn4 give timeline
        // and link, the same as indexToShareTarget(1) and (4).
        assertEquals(Arrays.asList("rate 1.25", "definition 2", "step 1 1", "share timeline", "share link"),
                PlayerDevice.log.subList(PlayerDevice.log.size() - 5, PlayerDevice.log.size()));
        assertEquals(View.VISIBLE, copy.hintText.getVisibility());
        // Setting the same src twice prepares and plays twice; the copy then shows the 20 s clip's
        // length.
        run("media https://v.example/b.mp4 20", "player {\"src\":\"https://v.example/b.mp4\"}", "player {\"src\":\"https://v.example/b.mp4\"}", "wait 0.5");
        assertEquals(Arrays.asList("prepare", "play", "prepare", "play"), log("state"));
        assertEquals("00:20", copy.totalTimeText.getText().toString());
        run("back");
        assertNull(PlayerManager.getSecondFloor());
        assertNull(copy.getParent());
        assertTrue(device.front() instanceof MainActivity);
        // Leaving full screen detaches the copy, while the inline player stays in the playing
        // state 3.
        assertEquals(3, inline.currentState);
    }

    @Test
    public void doubleTapTogglesAndDragsSeekSetVolumeAndBrightness() throws Exception {
        PlayerControlView player = playing("{\"src\":\"https://v.example/a.mp4\"}");
        // Two quick taps on the same point flip the state to 5; the 0.3 s waits keep separate
        // pairs from running together.
        run("wait 0.3", "swipe 100 100 100 100", "swipe 100 100 100 100");
        assertEquals(5, player.currentState);
        run("wait 0.3", "swipe 100 100 100 100", "swipe 100 100 100 100", "wait 0.3");
        assertEquals(3, player.currentState);
        // A 160 px drag to the right seeks at least 30 s into the 60 s clip.
        run("swipe 20 100 180 100", "wait 0.3");
        assertTrue(AppRuntime.getCurrentPosition() >= 30000);
        AudioManager audio = player.audioManager;
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        run("swipe 250 130 250 40", "wait 0.3");
        // A 90 px upward drag on the right raises the music volume by 8 steps, capped at the
        // stream maximum.
        assertEquals(Math.min(volume + 8, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        run("swipe 50 130 50 40", "wait 0.3");
        assertEquals(1f, device.front().getWindow().getAttributes().screenBrightness, 0);
        run("swipe 50 40 50 300");
        // A long downward drag on the left brings the window brightness down to its floor of
        // 2/255.
        assertEquals(2 / 255f, device.front().getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void mainActivityPausesResumesLeavesFullScreenOnBackAndYieldsAudioFocus() throws Exception {
        playing("{\"src\":\"https://v.example/a.mp4\"}");
        // Going away for a second pauses the player, and coming back plays it again.
        run("away 1");
        assertEquals(Arrays.asList("prepare", "play", "pause", "play"), log("state"));
        run("swipe 100 100 100 100", "tap fullscreen", "back");
        assertNull(PlayerManager.getSecondFloor());
        assertTrue(device.front() instanceof MainActivity);
        run("focus transient");
        assertEquals("pause", log("state").get(4));
        run("tap play_button", "focus loss");
        // A transient focus loss pauses; after a manual play, a full loss stops the player and
        // removes it from the first floor.
        assertEquals(Arrays.asList("play", "stop"), log("state").subList(5, 7));
        assertNull(PlayerManager.getFirstFloor());
    }

    @Test
    public void rateShareAndStepRules() throws Exception {
        PlayerControlView player = playing("{\"src\":\"https://v.example/a.mp4\"}");
        // Indexes 0 to 4 survive a round trip through a rate and back.
        for (int i = 0; i < 5; i++) assertEquals(i, player.rateToIndex(player.indexToRate(i)));
        assertEquals(1, player.rateToIndex(1.3f));
        // A rate that is not on the list maps to index 1, an index out of range gives 1.0, and
        // share index 9 falls back to wechat.
        assertEquals(1.0f, player.indexToRate(7), 0);
        assertEquals(Arrays.asList("wechat", "timeline", "qq", "sina", "link", "wechat"), Arrays.asList(player.indexToShareTarget(0),
                player.indexToShareTarget(1), player.indexToShareTarget(2), player.indexToShareTarget(3), player.indexToShareTarget(4), player.indexToShareTarget(9)));
        run("swipe 100 100 100 100", "tap fullscreen", "player {\"step\":" + STEPS + "}", "player {\"stepIntroduce\":\"<b>how</b>\"}");
        PlayerControlView copy = (PlayerControlView) PlayerManager.getSecondFloor();
        assertEquals(View.VISIBLE, copy.pannelStepLink.getVisibility());
        // The current step's button has the highlight colour; once the current item moves to 1,
        // stepBtn10000 loses the highlight and stepBtn10001 gains it.
        assertEquals(0xFFE98B71, ((android.widget.Button) copy.findViewWithTag("stepBtn10000")).getCurrentTextColor());
        run("player {\"step\":" + STEPS.replace("\"item\":0", "\"item\":1") + "}");
        assertEquals(0xFFCACACA, ((android.widget.Button) copy.findViewWithTag("stepBtn10000")).getCurrentTextColor());
        assertEquals(0xFFE98B71, ((android.widget.Button) copy.findViewWithTag("stepBtn10001")).getCurrentTextColor());
        // 20003 = 2*10000 + 3, so the listener gets section 2, item 3.
        copy.onStepTagClick("stepBtn20003");
        assertEquals("step 2 3", PlayerDevice.log.get(PlayerDevice.log.size() - 1));
    }

    @Test
    public void gestureThresholdAndStateRules() throws Exception {
        PlayerControlView player = playing("{\"src\":\"https://v.example/a.mp4\"}");
        long position = AppRuntime.getCurrentPosition();
        // An 80 px drag stays under the seek threshold and moves the position by less than a
        // second, while 81 px seeks more than 10 s.
        run("swipe 20 100 100 100");
        assertTrue(AppRuntime.getCurrentPosition() < position + 1000);
        run("wait 0.3", "swipe 20 100 101 100");
        assertTrue(AppRuntime.getCurrentPosition() > position + 10000);
        run("wait 0.3", "swipe 100 100 100 100", "tap play_button", "away 1");
        // A player the user paused stays paused after coming back, and after a transient focus
        // loss.
        assertEquals(5, player.currentState);
        run("focus transient");
        assertEquals(5, player.currentState);
        run("tap fullscreen", "wait 0.5");
        PlayerControlView copy = (PlayerControlView) PlayerManager.getSecondFloor();
        // The full-screen copy shows the current position and the 60 s total as 01:00.
        assertEquals(UiUtils.formatTime(AppRuntime.getCurrentPosition()) + " 01:00", copy.currentTimeText.getText() + " " + copy.totalTimeText.getText());
        run("back", "tap start");
        // Starting again after the pause only adds play, with no new prepare.
        assertEquals(Arrays.asList("prepare", "play", "pause", "play"), log("state"));
    }
}
