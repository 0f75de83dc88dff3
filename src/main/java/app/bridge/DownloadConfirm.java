/*
 * Provides one DownloadConfirmListener that shows an AlertDialog naming the app. The SDK's
 * download Runnable runs only when OK is pressed; Cancel has a null listener, so it just closes
 * the dialog. defaultListener refers to the same object.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.symevex.app.R;

/**
 * Asks the user before an ad downloads an app; the download starts only on OK. The splash, the
 * interstitial and the express ads use the same listener under two names.
 */
public class DownloadConfirm {
    public static final DownloadConfirmListener listener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, String appName, final Runnable download) {
            // The activity must still be able to show a dialog; appName is filled into the
            // ad_download_confirm string.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.ad_download_confirm, appName))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download.run();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };
    public static final DownloadConfirmListener defaultListener = listener;
}
