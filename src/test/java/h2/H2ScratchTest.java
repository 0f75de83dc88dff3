package h2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class H2ScratchTest {
    @Test
    public void run() throws Exception {
        Device d = new Device();
        d.start();
        d.run("tap bt_agree");
        d.run("back"); d.run("launch link a/b"); d.run("back"); d.run("launch push {\"t\":\"x/y\"}"); d.run("back"); d.run("launch");
        System.out.println("EVENTS " + d.events());
        io.reactivex.subjects.BehaviorSubject<String> s = (io.reactivex.subjects.BehaviorSubject<String>) app.bridge.AppInitHelper.getLaunchEvents(); System.out.println("SUBJ " + s.hasObservers() + " " + s.getValue() + " " + com.symevex.app.MainActivity.getInstance().getIntent());
    }
}
