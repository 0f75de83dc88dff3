/*
 * Application entry point that builds the React Native host and prepares third-party libraries.
 * onCreate stores the static instance, runs AppSetupHelper.preInit, initialises SDKs only when
 * isPrivacyAgreed is true, and then sets a WebView data directory suffix outside the main process.
 * The host builds its instance manager by hand, with developer support off, a native-module
 * exception handler that reports to CrashReporter, and the packages from getPackages. The class
 * also acts as the QbSdk pre-init callback and the picture selector's app provider; onCreate does
 * not call its picture selector, SoLoader or QbSdk initialisers.
 */
package com.symevex.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.soloader.SoLoader;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.tencent.smtt.sdk.QbSdk;

import app.bridge.AppPackage;
import app.bridge.NativeInitializer;
import app.bridge.AppSetupHelper;
import app.bridge.CrashReporter;
import app.bridge.ImageSelectorEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainApplication extends Application implements ReactApplication, QbSdk.PreInitCallback, IApp {

    public static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        public String getJSMainModuleName() {
            return "index";
        }

        public List<ReactPackage> getPackages() {
            ArrayList<ReactPackage> packages = new PackageList(this)
                    .getPackages();
            // AppPackage is appended after the packages from PackageList.
            packages.add(new AppPackage());

            return packages;
        }

        @Override
        public ReactInstanceManager createReactInstanceManager() {
            // The start and end markers let React Native's performance logging time the creation
            // of the instance manager.
            ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                    .setApplication(MainApplication.this)
                    .setJSMainModulePath(getJSMainModuleName())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .setRedBoxHandler(getRedBoxHandler())
                    .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                    .setUIImplementationProvider(getUIImplementationProvider())
                    .setJSIModulesPackage(getJSIModulePackage())
                    .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
            // getUseDeveloperSupport always returns false, so this branch always runs. The inner
            // catch drops any failure of the report itself, so the handler never throws.
            if (!getUseDeveloperSupport()) {
                builder.setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        try {
                            CrashReporter.report(e);
                        } catch (Throwable e2) {
                        }
                    }
                });
            }
            // getPackages builds a new list on each call: the PackageList entries followed by
            // AppPackage.
            for (ReactPackage reactPackage : getPackages()) {
                builder.addPackage(reactPackage);
            }
            // A bundle file path, when getJSBundleFile returns one, takes precedence. Otherwise
            // the asset name must be non-null or assertNotNull throws.
            String jsBundleAssetPath = getJSBundleFile();
            if (jsBundleAssetPath != null) {
                builder.setJSBundleFile(jsBundleAssetPath);
            } else {
                builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
            }
            ReactInstanceManager reactInstanceManager = builder.build();
            ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
            return reactInstanceManager;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public final void initWebViewDataDirectory() {
        // setDataDirectorySuffix exists only from API 28. Only a process whose name differs from
        // the package name gets a suffix, and the suffix is that full process name; older versions
        // and the main process keep the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String processName = getProcessName(this);
            final String appProcessName = getPackageName();
            if (!appProcessName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process. Returns null
     * for a null context or when no entry matches.
     */
    public final String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    // 初始化图片选择器
    public void initPictureSelector() {
        PictureAppMaster.getInstance().setApp(this);
    }

    public void initSoLoader() {
        try {
            // If the first init throws, it is tried once more with the same arguments, and a
            // second failure propagates. NativeInitializer runs only after SoLoader init has
            // returned.
            SoLoader.init(this, false);
        } catch (Throwable throwable) {
            SoLoader.init(this, false);
        }

        NativeInitializer.init(this);
    }

    public void initX5Environment() {
        // Both flags go into the settings before initX5Environment, which receives this object as
        // its PreInitCallback; the two callback methods below do nothing.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);

        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, this);
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new engine is created on each call.
        return new ImageSelectorEngine();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppSetupHelper.preInit(this);

        // preInit always runs; SDK initialisation at startup depends on the stored privacy state.
        if (AppSetupHelper.isPrivacyAgreed(this)) {
            AppSetupHelper.initSdks(this);
        }

        // 非主进程时为 WebView 设置独立的数据目录
        initWebViewDataDirectory();
    }


    @Override
    public void onViewInitFinished(boolean arg0) {
    }

    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public Context getAppContext() {
        return this;
    }
}
