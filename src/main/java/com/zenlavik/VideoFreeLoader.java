/*
 * Reads video_free from the camera; on error 0 with a param present it parses the value, resets
 * videoFreeOffset and posts a label update, and otherwise leaves the label unchanged.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;

import java.util.HashMap;

class VideoFreeLoader implements Runnable {
    final AppStateManager fragment;

    VideoFreeLoader(AppStateManager fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HashMap getVideoFreeResult = AppInitializer.getParam("video_free");

        if (getVideoFreeResult.get("error").equals(0) && getVideoFreeResult.containsKey("param")) {
            // param is read as a decimal string; a non-numeric value makes parseInt throw
            // NumberFormatException on this thread.
            int videoFree = Integer.parseInt((String) getVideoFreeResult.get("param"));
            fragment.videoFreeOffset = 0;
            AppStateManager.runOnUiThread(fragment, new VideoFreeLabelUpdater(this, videoFree));
        }
    }
}
