/*
 * Opens a progress dialog on the given activity, then starts ClearStorageTask on a new thread. No
 * camera link check is made before the files are deleted.
 */
package com.zenlavik.widget;

import android.app.Activity;

class ClearStorageListener implements DialogListener {

    final CameraSettingsDialog owner;
    final Activity activity;

    ClearStorageListener(CameraSettingsDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        CameraSettingsDialog.showProgressDialog(this.activity, 0, null);
        (new Thread(new ClearStorageTask(this))).start();
    }
}
