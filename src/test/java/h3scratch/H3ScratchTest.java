package h3scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H3ScratchTest {
    @Test
    public void run() throws Exception {
        android.content.res.AssetManager am = RuntimeEnvironment.getApplication().getAssets();
        System.out.println("XX list " + java.util.Arrays.toString(am.list("")));
        System.out.println("XX list " + java.util.Arrays.toString(am.list("images")));
        try { System.out.println("XX open " + am.open("images/android-logo-mask.png").available()); } catch (Exception e) { System.out.println("XX " + e); }
        try { System.out.println("XX fd " + am.openFd("images/android-logo-mask.png").getLength()); } catch (Exception e) { System.out.println("XX " + e); }
    }
}
