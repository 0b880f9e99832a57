package com.zenlavik;

/**
 * Shows the folder just listed: its path in the action bar and its files in every tab.
 */
class OpenFolderTask implements Runnable {
    final FileFragment fragment;
    final String path;

    OpenFolderTask(FileFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        fragment.actionBar.setTitle(fragment.title, path);
        for (Object browser : fragment.fileFragments) {
            ((FileBrowser) browser).refresh();
        }
    }
}
