package com.zenlavik;

import com.zenlavik.camera.AppInitializer;

import java.util.HashMap;

/**
 * Runs off the UI thread; the label refresh is posted even when the fetch fails.
 */
class ParamSyncTask implements Runnable {
    final AppStateManager fragment;

    ParamSyncTask(AppStateManager fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HashMap recordingTime = AppInitializer.getRecordingTime();

        // recordSeconds changes only when error is 0 and a param entry exists; otherwise the label
        // shows the previous value.
        if (recordingTime.get("error").equals(0) && recordingTime.containsKey("param")) {
            fragment.recordSeconds = (Integer) recordingTime.get("param");
        }
        AppStateManager.runOnUiThread(fragment, new ParamLabelUpdater(this));
    }
}
