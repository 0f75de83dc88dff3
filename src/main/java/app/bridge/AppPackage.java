/*
 * Registers the app's fourteen native modules and two ad view managers with React Native, building
 * new instances with the given context on each call. A module or manager that is not in these
 * lists cannot be reached from JS.
 */
package app.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.symevex.app.components.gdt.RCTGDTBannerManager;
import com.symevex.app.components.gdt.RCTGDTExpressManager;
import com.symevex.app.module.AliModule;
import com.symevex.app.module.AnalyseModule;
import com.symevex.app.module.CacheModule;
import com.symevex.app.module.EncryptModule;
import com.symevex.app.module.GDTModule;
import com.symevex.app.module.MediaModule;
import com.symevex.app.module.PrivacyModule;
import com.symevex.app.module.PushModule;
import com.symevex.app.module.QqModule;
import com.symevex.app.module.ScreenModule;
import com.symevex.app.module.SplashModule;
import com.symevex.app.module.SystemModule;
import com.symevex.app.module.WechatModule;
import com.symevex.app.module.WeiboModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own package: its native modules and the two ad view managers.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list: callers can read it but cannot add or remove
        // entries.
        return Arrays.asList(
                new AliModule(reactContext),
                new AnalyseModule(reactContext),
                new CacheModule(reactContext),
                new EncryptModule(reactContext),
                new GDTModule(reactContext),
                new MediaModule(reactContext),
                new PrivacyModule(reactContext),
                new PushModule(reactContext),
                new QqModule(reactContext),
                new ScreenModule(reactContext),
                new SplashModule(reactContext),
                new SystemModule(reactContext),
                new WechatModule(reactContext),
                new WeiboModule(reactContext));
    }

    @Override
    public List<SimpleViewManager<?>> createViewManagers(ReactApplicationContext reactContext) {
        // These are the two ad view kinds that JS can render.
        return Arrays.asList(new RCTGDTBannerManager(), new RCTGDTExpressManager());
    }
}
