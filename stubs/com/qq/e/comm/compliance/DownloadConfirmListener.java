// Stand-in for the ad SDK's download-confirm hook: asked before an ad downloads an app; it runs
// download only if the user agrees.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, String appName, Runnable download);
}
