/*
 * Gates app startup on a stored privacy response. With no response yet (0) it shows the consent
 * layout and waits for taps. With any stored value it shows the splash layout, runs setupApp with
 * that value and goes straight to MainActivity. Agreeing stores 1, which also initialises SDKs.
 * Confirming the dialog opened by the reject button stores 2, which runs only preInit before
 * continuing.
 */
package com.symevex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.bridge.AppSetupHelper;
import app.bridge.BaseActivity;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Code 1 is the only value that reaches initSdks. Any other value, such as 2 from the reject
     * dialog, stops after preInit.
     */
    public static void setupApp(int privacyResponseCode) {
        final MainApplication application = MainApplication.getInstance();
        AppSetupHelper.preInit(application);
        if (privacyResponseCode == 1) {
            AppSetupHelper.initSdks(application);
        }
    }

    public static void initAppFromDialog(int privacyResponseCode) {
        setupApp(privacyResponseCode);
    }

    public static void launchMainActivity(StartActivity activity) {
        activity.startMainActivity();
    }

    /**
     * Back presses and outside taps cannot dismiss the dialog. Its cancel button closes it and
     * leaves the consent screen in place, while OK saves code 2 and continues to MainActivity.
     */
    public final void showPrivacyDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_privacy)
                .setMessage(R.string.content_privacy)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final int privacyResponseCode = 2;

                        AppSetupHelper.savePrivacyResponse(StartActivity.this, privacyResponseCode);

                        StartActivity.initAppFromDialog(privacyResponseCode);

                        StartActivity.launchMainActivity(StartActivity.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    public final void onAgreePrivacy() {
        final int privacyResponseCode = 1;

        AppSetupHelper.savePrivacyResponse(this, privacyResponseCode);

        setupApp(privacyResponseCode);

        startMainActivity();
    }

    public final void startMainActivity() {
        // Calling finish after the start removes this screen from the back stack, so going back
        // from MainActivity does not return here.
        startActivity(new Intent(StartActivity.this, MainActivity.class));

        finish();
    }

    public void openNoticePage() {
        Intent intent = new Intent(this, WebActivity.class);
        // WebActivity reads this "url" extra and loads it.
        intent.putExtra("url", "https://www.bakingapp.example/notice/10116?headerHidden=true");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.bt_agree) {
            onAgreePrivacy();
            return;
        }

        if (id == R.id.bt_reject) {
            showPrivacyDialog();
            return;
        }

        if (id == R.id.tv_statement) {
            openNoticePage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int privacyResponseCode = AppSetupHelper.getPrivacyResponse(this);

        // 尚未做出隐私选择时，privacyResponseCode的值是0
        if (0 == privacyResponseCode) {
            setContentView(R.layout.activity_start);

            // ui
            TextView okButton = findViewById(R.id.bt_agree);
            TextView cancelButton = findViewById(R.id.bt_reject);
            TextView linkButton = findViewById(R.id.tv_statement);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            linkButton.setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_splash);

            // Returning users skip the consent UI. The splash layout shows while setup runs, and
            // then this activity finishes.
            setupApp(privacyResponseCode);

            startMainActivity();
        }
    }
}
