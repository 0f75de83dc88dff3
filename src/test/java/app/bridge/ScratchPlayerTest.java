package app.bridge;

import android.view.ViewGroup;
import com.symevex.app.MainActivity;
import com.symevex.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchPlayerTest {
    @Test
    public void plays() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://v.example/a.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 100));
        java.io.PrintStream o = System.out; System.setOut(new java.io.PrintStream(o) { public void println(String x) { if (x.startsWith("Invalid")) new Throwable().printStackTrace(o); super.println(x);} });
        System.setErr(System.out);
        System.out.println("inflate");
        android.view.View.inflate(a, R.layout.player_view_control, new android.widget.FrameLayout(a));
        System.out.println("inflated");
        PlayerControlView p = new PlayerControlView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(p, new ViewGroup.LayoutParams(-1, 600));
        List<String> log = new ArrayList<>();
        p.setOnStateChangeListener(s -> log.add("state " + s));
        p.setOnControlShowStateChangeListener(s -> log.add("control " + s));
        p.setSrc("https://v.example/a.mp4");
        p.findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println(log + " " + p.currentState);
        p.findViewById(R.id.play_button).performClick();
        p.findViewById(R.id.fullscreen).performClick();
        PlayerControlView c = (PlayerControlView) PlayerManager.getSecondFloor();
        System.out.println(c.src + " " + c.currentScreen + " " + c.currentState + " " + log);
        c.findViewById(R.id.pannel_rate_button).performClick();
        a.onBackPressed();
        System.out.println(PlayerManager.getSecondFloor() + " " + log);
        ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
        p.findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println(log);
    }
}
