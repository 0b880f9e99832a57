/*
 * Stops recording when the fragment tagged LiveFragment exists and state is record, wrapping
 * stopRecording in the busy indicator and sending uiHandler message 3 whatever stopRecording
 * returns; in any other case nothing happens.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.CameraState;

final class RecordModeStarter implements Runnable {

    @Override
    public void run() {
        AppStateManager fragment = (AppStateManager) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("LiveFragment");
        if (fragment != null && CameraState.state != null && CameraState.state.equals("record")) {
            AppStateManager.showBusy();
            AppInitializer.stopRecording();
            fragment.uiHandler.sendEmptyMessage(3);
            AppStateManager.hideBusy();
        }
    }
}
