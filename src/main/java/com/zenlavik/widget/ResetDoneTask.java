package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.FileFragment;
import com.zenlavik.MainActivity;

class ResetDoneTask implements Runnable {

    final ResetSettingsTask task;

    ResetDoneTask(ResetSettingsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The refresh happens only while the activity lives and the file view shows the
        // camera folder.
        if (!MainActivity.instance.isFinishing() && FileFragment.isActive() && FileFragment.isCameraSide()) {
            AppStateManager.refreshState(false);
        }

    }
}
