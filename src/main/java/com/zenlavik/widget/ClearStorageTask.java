/*
 * On the worker thread, passes the app's storage directory to the dialog's deleteFiles, then posts
 * ClearStorageDoneTask so that the dialog updates run on the UI thread.
 */
package com.zenlavik.widget;

import com.zenlavik.MyApplication;

import java.io.File;

class ClearStorageTask implements Runnable {

    final ClearStorageListener listener;

    ClearStorageTask(ClearStorageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        File dir = new File(MyApplication.storagePath);
        this.listener.owner.deleteFiles(dir);
        CameraSettingsDialog.runOnUiThread(this.listener.owner, new ClearStorageDoneTask(this));
    }
}
