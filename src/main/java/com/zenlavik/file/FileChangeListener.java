package com.zenlavik.file;

import java.util.ArrayList;

/**
 * Told by FileSelector on the UI thread. onListLoaded whenever the current folder's list changes;
 * onResult once a load ends, ok false when the folder could not be listed.
 */
public interface FileChangeListener {
    void onListLoaded(ArrayList files);

    void onResult(boolean ok, String folder, ArrayList files);
}
