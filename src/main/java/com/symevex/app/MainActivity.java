/*
 * Hosts the React Native root component and wires native services around it. onCreate stores the
 * activity in the static instance, sets a white status bar, runs the lifecycle, init and push
 * helpers, then installs a media interface and an audio-focus listener on the shared Player.
 * onPause and onResume forward to analytics and other helpers and pause or resume every player.
 * Both are wrapped so any Throwable goes to CrashReporter instead of escaping. Back presses go to
 * Player first.
 */
package com.symevex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import app.bridge.AppRuntime;
import app.bridge.ActivityLifecycleHelper;
import app.bridge.Player;
import app.bridge.AppInitHelper;
import app.bridge.PlayerManager;
import app.bridge.ContextInitializer;
import app.bridge.ActivityDelegateImpl;
import app.bridge.CrashReporter;
import app.bridge.PushManager;
import app.bridge.BrightnessUtils;
import app.bridge.SplashDialogManager;
import app.bridge.MediaInterfaceImpl;
import app.bridge.AnalyticsTracker;

public class MainActivity extends ReactActivity {

    /**
     * Set in onCreate and never cleared here, so getInstance returns null before the first
     * onCreate and the most recently created activity afterwards.
     */
    public static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs after super has attached the base context, and before onCreate.
        ContextInitializer.install(this);
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    public String getMainComponentName() {
        return "HBBApp";
    }

    @Override
    public ReactActivityDelegate createActivityDelegate() {
        return new ActivityDelegateImpl(this, getMainComponentName());
    }

    @Override
    public void onBackPressed() {
        try {
            // A true result means Player consumed the press and the activity stays. A false result
            // or a Throwable falls through to the default back behaviour.
            if (Player.backPress()) {
                return;
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
        }

        ActivityLifecycleHelper.onActivityCreated(this);

        AppInitHelper.init(this);

        PushManager.start(MainActivity.this);

        Player.setMediaInterface(new MediaInterfaceImpl());

        Player.defaultMode = 0;

        //处理音频焦点
        Player.onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

                // Transient loss acts only on the current player, permanent loss releases all
                // players, and any other change, including regaining focus, is ignored. Both
                // actions are posted to the AppRuntime handler instead of running inside the
                // callback.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        AppRuntime.getInstance().handler.post(() -> {
                            // Pause playback
                            try {
                                Player player = PlayerManager.getCurrentPlayer();
                                if (null != player) {
                                    // The pause goes through performClick on startButton, the same
                                    // path as a user tap, and happens only when currentState is 3.
                                    if (player.currentState == 3) {
                                        player.startButton.performClick();
                                    }
                                }

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        });
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        AppRuntime.getInstance().handler.post(() -> {
                            try {
                                Player.releaseAll();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        });
                        // Stop playback
                        break;
                }
            }
        };
    }

    /** A push or link that comes while this (singleTask) activity runs is handed on as at launch, without a splash. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before the helpers below run, since they
        // are handed only the activity.
        setIntent(intent);
        AppInitHelper.publishLaunchLink(this);
        PushManager.start(this);
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            AnalyticsTracker.onActivityPaused(this);

            ActivityLifecycleHelper.onActivityPaused(this);

            SplashDialogManager.onActivityPaused(this);

            // Players are paused after the helper callbacks. A Throwable at any step skips the
            // remaining steps and is reported.
            Player.pauseAll();
        } catch (Throwable e) {
            CrashReporter.report(e);
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            AnalyticsTracker.onActivityResumed(this);

            Player.resumeAll();

            BrightnessUtils.onActivityResumed(MainActivity.this);

        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }
}
