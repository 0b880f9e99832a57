/*
 * Passes a browser's folder-open request, with its camera-or-phone side and reset flag, straight
 * to the owning fragment's fileSelector.
 */
package com.zenlavik;

import android.app.Activity;

/**
 * FileFragment's ItemClickCallback: folders open through its FileSelector.
 */
class FileItemClickHandler implements ItemClickCallback {
    final FileFragment fragment;

    FileItemClickHandler(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void open(Activity activity, String path, boolean cameraSide, boolean reset) {
        // The caller's activity is the one the load receives.
        fragment.fileSelector.load(activity, path, cameraSide, reset);
    }
}
