/*
 * Stores the tapped option as the selection. If that option contains "720" while a link is present
 * and the camera's current resolution contains "1080", it shows a not-supported message. The
 * selection is kept either way, and nothing is sent.
 */
package com.zenlavik.widget;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class ResolutionChangeListener implements DialogListener {

    final CameraSettingsDialog owner;

    ResolutionChangeListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
        if (this.owner.options[this.owner.selectedIndex].contains("720") && NetworkState.isConnected(false) && CameraState.resolution != null && CameraState.resolution.contains("1080")) {
            CameraSettingsDialog.showMessage(this.owner, this.owner.context.getString(R.string.msg_camera_not_support_1080));
        }

    }
}
