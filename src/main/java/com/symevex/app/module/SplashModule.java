/*
 * Lets JavaScript control the native splash screen through the bridge module SplashModule. hide
 * closes the splash dialog on whichever activity is current. The two setters store an open flag
 * and an open type in the private splash_prefs preferences file, and each resolves its promise
 * only after the write.
 */
package com.symevex.app.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.symevex.app.MainActivity;

import app.bridge.SplashDialogManager;

@ReactModule(name = SplashModule.NAME)
public class SplashModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SplashModule";

    public SplashModule(ReactApplicationContext context){
        super(context);
    }

    @ReactMethod
    public void hide(){
        // The activity is read at call time, so the dialog dismissed is the one tied to the
        // activity in front when JS calls hide.
        SplashDialogManager.dismissDialog(getCurrentActivity());
    }

    @ReactMethod
    public void setSplashOpen(boolean open, Promise promise){
        SharedPreferences sharedPreferences = MainActivity.getInstance().getSharedPreferences("splash_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("hbb_splash_open_key", open);
        // commit writes synchronously, so the promise resolves only once the value is stored; with
        // apply, JS could continue before the write finished.
        editor.commit();
        promise.resolve(null);
    }

    @ReactMethod
    public void setSplashOpenType(int openType, Promise promise){
        SharedPreferences sharedPreferences = MainActivity.getInstance().getSharedPreferences("splash_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("hbb_splash_open_type_key", openType);
        editor.commit();
        promise.resolve(null);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
