/*
 * Lists one folder off the UI thread, from the camera's folder query or the phone's file system,
 * and turns each entry into a MediaFile with its size, date, lock or duration. It sorts the list
 * and posts itself back, so FileSelector.loaded gets the list, or null on failure.
 */
package com.zenlavik.file;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import com.zenlavik.media.MediaFile;
import com.zenlavik.remote.RemoteCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Runs twice: first on its own thread, where it reads the folder's list, then on the UI thread,
 * where it hands the list to FileSelector.
 */
class FolderLoadTask implements Runnable {
    final FileSelector selector;
    final Activity activity;
    final String path;
    final boolean cameraSide;
    boolean read;
    ArrayList list;

    FolderLoadTask(FileSelector selector, Activity activity, String path, boolean cameraSide) {
        this.selector = selector;
        this.activity = activity;
        this.path = path;
        this.cameraSide = cameraSide;
    }

    @Override
    public void run() {
        // This second run, on the UI thread, only hands the list over, and a null list becomes a
        // failed load.
        if (read) {
            selector.loaded(path, cameraSide, list);
            return;
        }
        list = cameraSide ? listCamera() : listPhone();
        // The flag is set before posting, so the posted run hands the list over instead of reading
        // again.
        read = true;
        activity.runOnUiThread(this);
    }

    /**
     * The camera's list maps a name to "size|time" or "size|time|readonly", and a subfolder
     * (name ending in '/') to "0|".
     */
    private ArrayList listCamera() {
        HashMap result = RemoteCamera.getInstance(activity, null).queryFolder(path);
        if (!result.get("error").equals(0)) {
            return null;
        }
        // This joins names with exactly one slash, so "/DCIM" and "/DCIM/" both give
        // "/DCIM/x.MOV".
        String dir = path.endsWith("/") ? path : path + "/";
        ArrayList files = new ArrayList();
        for (Object key : result.keySet()) {
            String name = (String) key;
            // The status code shares the map with the entries, so it is skipped.
            if (name.equals("error")) {
                continue;
            }
            String[] fields = ((String) result.get(name)).split("\\|");
            MediaFile file = new MediaFile(dir + name);
            // Folder names end in '/', so their "0|" values are never parsed as a size.
            if (!file.folder) {
                file.size = Long.parseLong(fields[0]);
                file.date = fields.length > 1 ? fields[1] : "";
                file.locked = fields.length > 2 && fields[2].equals("readonly");
            }
            files.add(file);
        }
        sort(files);
        return files;
    }

    private ArrayList listPhone() {
        // A null result means the path could not be listed, and it is reported as a failed load.
        File[] entries = new File(path).listFiles();
        if (entries == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        ArrayList files = new ArrayList();
        for (File entry : entries) {
            MediaFile file = new MediaFile(entry.getAbsolutePath() + (entry.isDirectory() ? "/" : ""));
            if (!file.folder) {
                file.size = entry.length();
                file.date = format.format(new Date(entry.lastModified()));
                // Only videos are opened to read their duration.
                if (file.type == 0) {
                    file.duration = readDuration(entry);
                }
            }
            files.add(file);
        }
        sort(files);
        return files;
    }

    private int readDuration(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // Milliseconds become whole seconds, rounded down, so 90500 gives 90. A missing value
            // or any failure gives -1, meaning unknown.
            return millis == null ? -1 : (int) (Long.parseLong(millis) / 1000);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Folders by name first, then files newest first.
     */
    private void sort(ArrayList files) {
        Collections.sort(files, new MediaFileOrder());
    }
}
