package com.zenlavik.file;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The folder the file browser shows, on the camera or on the phone, and the folders it went
 * through to get there. Lists are read off the UI thread and handed to the listeners on it.
 */
public class FileSelector {
    private static FileSelector instance;
    ArrayList listeners = new ArrayList();
    ArrayList pathStack = new ArrayList();
    ArrayList files = new ArrayList();
    String currentPath;
    boolean cameraSide;

    public static synchronized FileSelector getInstance() {
        if (instance == null) {
            instance = new FileSelector();
        }
        return instance;
    }

    /**
     * Lists path. reset starts over at path (an empty list until it is read); otherwise a folder
     * other than the current one is entered once its list is read.
     */
    public void load(Activity activity, String path, boolean cameraSide, boolean reset) {
        if (reset) {
            this.cameraSide = cameraSide;
            pathStack.clear();
            pathStack.add(path);
            currentPath = path;
            files = new ArrayList();
        }
        new Thread(new FolderLoadTask(this, activity, path, cameraSide)).start();
    }

    /**
     * On the UI thread, with the list FolderLoadTask read (null when it failed). A list of the
     * other side, left from before a reset, is dropped.
     */
    final void loaded(String path, boolean cameraSide, ArrayList list) {
        if (cameraSide != this.cameraSide) {
            return;
        }
        ArrayList copy = new ArrayList(listeners);
        if (list == null) {
            for (Object listener : copy) {
                ((FileChangeListener) listener).onResult(false, path, new ArrayList());
            }
            return;
        }
        if (!path.equals(pathStack.get(pathStack.size() - 1))) {
            pathStack.add(path);
        }
        currentPath = path;
        files = list;
        for (Object listener : copy) {
            ((FileChangeListener) listener).onListLoaded(files);
        }
        for (Object listener : copy) {
            ((FileChangeListener) listener).onResult(true, path, files);
        }
    }

    public void addListener(FileChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FileChangeListener listener) {
        listeners.remove(listener);
    }

    public ArrayList getPathStack() {
        return pathStack;
    }

    /**
     * Leaves the current folder for the one it was entered from.
     */
    public void goBack(Activity activity) {
        if (pathStack.size() > 1) {
            pathStack.remove(pathStack.size() - 1);
            load(activity, (String) pathStack.get(pathStack.size() - 1), cameraSide, false);
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * The current folder's files (MediaFile), newest first, folders before files.
     */
    public ArrayList getFiles() {
        return files;
    }
}
