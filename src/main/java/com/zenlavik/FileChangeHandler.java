package com.zenlavik;

import android.widget.Toast;

import com.zenlavik.file.FileChangeListener;
import com.zenlavik.widget.FNToast;
import com.fusionnextov.nv.camera.R;

import java.util.ArrayList;

/**
 * FileFragment's FileChangeListener: a new list is shown in every tab; a folder that could not be
 * listed is reported.
 */
class FileChangeHandler implements FileChangeListener {
    final FileFragment fragment;

    FileChangeHandler(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onListLoaded(ArrayList files) {
        fragment.openFolder(fragment.fileSelector.getCurrentPath());
    }

    @Override
    public void onResult(boolean ok, String folder, ArrayList files) {
        if (!ok) {
            FNToast.makeText(fragment.activity, fragment.activity.getString(R.string.msg_known_error), Toast.LENGTH_SHORT).show();
        }
    }
}
