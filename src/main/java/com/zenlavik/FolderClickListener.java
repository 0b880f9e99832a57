package com.zenlavik;

import android.view.View;

import com.fusionnextov.nv.camera.R;

/**
 * The right1 icon: from the camera folder to the phone folder and back.
 */
class FolderClickListener implements View.OnClickListener {
    final FileFragment fragment;

    FolderClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean toCamera = !fragment.cameraSide;
        FileFragment.show(true, fragment.activity.getString(toCamera ? R.string.title_camera_folder : R.string.title_phone_folder), toCamera);
    }
}
