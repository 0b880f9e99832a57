/*
 * Confirm handler for the live resolution. If the selected option contains "720" while the
 * camera's current resolution contains "1080", it only shows a not-supported message. Otherwise,
 * with a link, it starts LiveResolutionTask.
 */
package com.zenlavik.widget;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class LiveResolutionListener implements DialogListener {

    final CameraSettingsDialog owner;

    LiveResolutionListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // All four conditions must hold for the warning, and a null CameraState.resolution skips
        // it.
        if (this.owner.options[this.owner.selectedIndex].contains("720") && NetworkState.isConnected(false) && CameraState.resolution != null && CameraState.resolution.contains("1080")) {
            CameraSettingsDialog.showMessage(this.owner, this.owner.context.getString(R.string.msg_camera_not_support_1080));
        } else if (NetworkState.isConnected(true)) {
            (new Thread(new LiveResolutionTask(this))).start();
        }

    }
}
