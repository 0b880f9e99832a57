package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;
import com.zenlavik.remote.RemoteCamera;

import java.io.File;
import java.util.ArrayList;

/**
 * img3 of the select bar deletes the selected files: on the camera (RemoteCamera.deleteFile sends
 * the delete) or on the phone. The deletes run on their own thread; the folder is then listed
 * again, which also leaves select mode.
 */
class Image3ClickListener implements View.OnClickListener, Runnable {
    final FileFragment fragment;
    ArrayList chosen = new ArrayList();
    boolean cameraSide;

    Image3ClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FileBrowser browser = (FileBrowser) fragment.fileFragments.get(fragment.currentTab);
        chosen = new ArrayList();
        for (MediaFile item : browser.items) {
            if (item.selected) {
                chosen.add(item);
            }
        }
        cameraSide = fragment.cameraSide;
        new Thread(this).start();
    }

    @Override
    public void run() {
        for (Object chosenItem : chosen) {
            MediaFile item = (MediaFile) chosenItem;
            if (cameraSide) {
                RemoteCamera.getInstance(fragment.activity, null).deleteFile(item.path);
            }
            else {
                new File(item.path).delete();
            }
        }
        FileFragment.refreshFiles();
    }
}
