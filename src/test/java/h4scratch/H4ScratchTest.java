package h4scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ScratchTest {
    @Test
    public void pick() throws Exception {
        Device d = new Device();
        d.start();
        d.tap("bt_agree", 1);
        for (String l : new String[]{"photos", "call MediaModule.openImage {\"maxNum\":2}", "screen", "allow", "screen", "wait 2", "screen"}) {
            System.out.println("> " + l);
            d.run(l);
        }
    }
}
