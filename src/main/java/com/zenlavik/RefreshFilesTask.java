package com.zenlavik;

/**
 * After a connection change: leaves select mode (which also shows or hides the folder switch as
 * the connection now allows) and lists the current folder again.
 */
class RefreshFilesTask implements Runnable {
    final FileFragment fragment;

    RefreshFilesTask(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FileFragment.setSelectMode(false);
        fragment.fileSelector.load(fragment.activity, fragment.fileSelector.getCurrentPath(), fragment.cameraSide, false);
    }
}
