package com.zenlavik.media;

import com.zenlavik.MyApplication;

import java.io.File;

/**
 * One row of the file browser: a file or folder on the camera (path like "/DCIM/x.MOV") or on the
 * phone (an absolute path under MyApplication.storagePath), or a date header (size -1, path the
 * header's text).
 */
public class MediaFile {
    public String name;
    public String path;
    /**
     * The folder holding the file, ending in '/'.
     */
    public String dirs;
    public long size;
    public boolean folder;
    /**
     * 0 video, 1 photo, 2 anything else.
     */
    public int type;
    /**
     * Seconds, -1 while unknown.
     */
    public int duration = -1;
    public boolean locked;
    public boolean selected;
    /**
     * "yyyy-MM-dd HH:mm:ss"; the first ten characters group files under a header.
     */
    public String date = "";

    /**
     * A path ending in '/' is a folder.
     */
    public MediaFile(String path) {
        this.path = path;
        this.folder = path.length() > 1 && path.endsWith("/");
        String trimmed = folder ? path.substring(0, path.length() - 1) : path;
        int slash = trimmed.lastIndexOf('/');
        this.name = trimmed.substring(slash + 1);
        this.dirs = trimmed.substring(0, slash + 1);
        String lower = name.toLowerCase();
        if (lower.endsWith(".mov") || lower.endsWith(".mp4") || lower.endsWith(".avi") || lower.endsWith(".ts")) {
            type = 0;
        }
        else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            type = 1;
        }
        else {
            type = 2;
        }
    }

    private boolean onCamera() {
        return !path.startsWith(MyApplication.storagePath);
    }

    /**
     * The image the grid shows: a camera file's thumbnail kept on the phone, or a phone file
     * itself.
     */
    public File localFile() {
        if (onCamera()) {
            return new File(MyApplication.storagePath + "/.thumbs", name);
        }
        return new File(path);
    }

    /**
     * The file the phone holds for it: a camera file's downloaded copy once it is complete,
     * otherwise its preview (thumbnail); a phone file itself.
     */
    public File getFile() {
        if (onCamera() && isDownloaded()) {
            return new File(MyApplication.localPath, name);
        }
        return localFile();
    }

    /**
     * A camera file is downloaded when the phone folder holds a copy of its full size.
     */
    public boolean isDownloaded() {
        if (!onCamera()) {
            return true;
        }
        File copy = new File(MyApplication.localPath, name);
        return copy.exists() && copy.length() == size;
    }
}
