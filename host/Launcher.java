/*
 * Runs the device inside a single JUnit test so that Robolectric's runner sets up the Android
 * environment, then feeds it one command per line of standard input until input ends. main runs
 * that test through JUnitCore, prints any failure traces, and exits with 0 on success and 1
 * otherwise.
 */
package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The start: the app on the device, then one command per line of standard input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Each command is echoed before its output, so the transcript shows which line printed
            // what.
            System.out.println("> " + line);
            try {
                device.run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }
}
