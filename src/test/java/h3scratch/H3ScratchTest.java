package h3scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.bridge.AppSetupHelper;
import app.bridge.SplashDialogManager;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H3ScratchTest {
    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.start();
        device.tap("bt_reject", 1);
        device.tap("button1", 1);
        device.run("call SplashModule.setSplashOpen true");
        device.run("call PrivacyModule.agree");
        System.out.println("XX agreed=" + AppSetupHelper.isPrivacyAgreed() + " ad=" + AppSetupHelper.isAdEnabled() + " prefs=" + device.front().getSharedPreferences("splash_prefs", 0).getAll() + " front=" + device.front() + " main=" + com.symevex.app.MainActivity.getInstance());
        device.run("call GDTModule.showSplash {\"appId\":\"1\",\"placementId\":\"p1\"}");
        System.out.println("XX dialog=" + SplashDialogManager.dialog);
        device.run("wait 2");
    }
}
