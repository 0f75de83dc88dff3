// Stand-in for React Native's com.facebook.react.ReactActivity.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts the JS app: its delegate shows the root view and starts the React
 * Native instance; its lifecycle, results and new intents go on to the instance's context; back
 * keeps the default handling.
 */
public abstract class ReactActivity extends AppCompatActivity {
    private ReactActivityDelegate delegate;

    public abstract String getMainComponentName();

    public ReactActivityDelegate createActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createActivityDelegate();
        delegate.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the current ReactContext directly. React Native goes through ReactInstanceManager,
        // which also tracks lifecycle state for a context that has not been created yet.
        delegate.getReactContext().onHostResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.getReactContext().onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.getReactContext().onHostDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.getReactContext().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.getReactContext().onNewIntent(this, intent);
    }
}
