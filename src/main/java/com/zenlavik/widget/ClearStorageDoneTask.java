/*
 * Posted to the UI thread by ClearStorageTask after deleteFiles returns. Unless the main activity
 * is finishing, it re-enables the drawer, shows the success message and closes the progress dialog
 * that ClearStorageListener opened.
 */
package com.zenlavik.widget;

import com.zenlavik.MainActivity;
import com.zenlavik.SideMenuFragment;
import com.fusionnextov.nv.camera.R;

class ClearStorageDoneTask implements Runnable {

    final ClearStorageTask task;

    ClearStorageDoneTask(ClearStorageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!MainActivity.instance.isFinishing()) {
            SideMenuFragment.setDrawerEnabled(true);
            CameraSettingsDialog.showMessage(this.task.listener.owner, this.task.listener.owner.context.getString(R.string.msg_setting_success));
            CameraSettingsDialog.dismissProgressDialog();
        }

    }
}
