/*
 * Drives the app's PlayerControlView from commands. media tells ShadowMediaPlayer that a source
 * can be played and for how long. player mounts one view in the front activity and applies props
 * by calling the matching setters through reflection. swipe sends touch events to the player's
 * picture, and focus calls the audio focus listener the app last registered. The mounted view sits
 * in a static field shared by all these commands; every callback it fires is added to log and
 * printed.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaModuleWrapper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bridge.BasePlayerView;
import app.bridge.PlayerControlView;
import app.bridge.PlayerManager;

/**
 * The video player on the device: the media the device can play, the PlayerControlView that the JS
 * app shows (mounted in the front activity's root, its props given by their setters, its callbacks
 * printed), a finger on its picture and the system taking audio focus away.
 */
public class PlayerDevice {
    /** The player's callbacks so far. */
    public static final List<String> log = new ArrayList<>();
    /**
     * Reused while it belongs to the front activity; a different front activity gets a new view.
     */
    static PlayerControlView player;

    /** `media URL SECONDS`: the device can play URL, that long; other addresses fail to play. */
    static String media(String rest) {
        // Needs an address and a length in seconds; 2.5 becomes 2500 ms.
        String[] args = rest.trim().split("\\s+");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(args[0]),
                new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(args[1]) * 1000), 200));
        return echo("media " + args[0] + " " + args[1] + " s");
    }

    /** `player {"src": ..., "rate": 1.25, ...}`: mounts the player once, then sets the given props. */
    static String player(Device device, String props) throws Exception {
        Activity activity = device.front();
        if (player == null || player.getContext() != activity) {
            // The log starts empty for each newly mounted view.
            log.clear();
            PlayerControlView view = new PlayerControlView(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1,
                    activity.getResources().getDisplayMetrics().widthPixels * 9 / 16));
            view.setOnStateChangeListener(state -> say("state " + state));
            view.setOnControlShowStateChangeListener(state -> say("controls " + state));
            view.setClickRateListener(rate -> say("rate " + rate));
            view.setClickDefinitionListener(definition -> say("definition " + definition));
            view.setClickStepListener((section, item) -> say("step " + section + " " + item));
            view.setClickShareListener(target -> say("share " + target));
            view.setChangeDefinitionTypeListener(type -> say("definition type " + type));
            view.setOnNext(v -> say("next"));
            player = view;
        }
        JSONObject json = new JSONObject(props.isEmpty() ? "{}" : props);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A key becomes a setter name, so rate becomes setRate. Every public one-argument
            // method with that name is called, and an unknown key calls nothing.
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method method : PlayerControlView.class.getMethods()) {
                if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                    // JavaModuleWrapper.argument converts the JSON value to the setter's parameter
                    // type.
                    method.invoke(player, JavaModuleWrapper.argument(method.getParameterTypes()[0], json.opt(key)));
                }
            }
        }
        device.settle();
        return echo("player " + json);
    }

    /** `swipe X1 Y1 X2 Y2`: a finger down, moved and up on the picture of the player on screen (a tap when the points are equal). */
    static String swipe(Device device, String rest) {
        String[] args = rest.trim().split("\\s+");
        // Uses the view PlayerManager.getSecondFloor returns when there is one, otherwise the
        // mounted player, and reaches its surfaceContainer through BasePlayerView.
        View surface = ((BasePlayerView) (PlayerManager.getSecondFloor() != null ? PlayerManager.getSecondFloor() : player)).surfaceContainer;
        int[] at = new int[2];
        // Offsets in the command are relative to the surface, so its position in the window is
        // added to them.
        surface.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down lands at the first point, and move and up at the second. So "swipe 10 10 10 10"
            // is a tap at (10, 10).
            int point = i == 0 ? 0 : 2;
            // All three events share one timestamp and go through the root view, so normal touch
            // dispatch reaches the surface.
            surface.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i],
                    at[0] + Float.parseFloat(args[point]), at[1] + Float.parseFloat(args[point + 1]), 0));
        }
        device.settle();
        return echo("swiped " + rest);
    }

    /** `focus transient|loss`: another app takes the audio focus for a while or for good. */
    static String focus(Device device, String how) {
        AudioManager audio = (AudioManager) player.getContext().getSystemService(android.content.Context.AUDIO_SERVICE);
        // "loss" means losing focus for good; any other word means a transient loss.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(
                how.trim().equals("loss") ? AudioManager.AUDIOFOCUS_LOSS : AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        device.settle();
        return echo("audio focus " + how);
    }

    static String echo(String text) {
        System.out.println(text);
        return text;
    }

    static String say(String text) {
        log.add(text);
        // Every callback is both kept in log and printed.
        System.out.println("player: " + text);
        return text;
    }
}
