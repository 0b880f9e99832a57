package com.zenlavik.camera;

import com.zenlavik.media.MediaFile;

/**
 * What the app knows of the connected camera, filled by AppInitializer.syncState from the
 * camera's settings. mode is "video" or "photo", state is "idle", "record" or "capture".
 */
public class CameraState {
    public static String mode;
    public static String state;
    /**
     * The camera's file root, null while no camera is connected.
     */
    public static String cameraFolder;
    /**
     * The file the live view shows and opens: the newest photo taken, or the one picked.
     */
    public static MediaFile currentFile;
    /**
     * "hdr" while the camera records with HDR on, "" otherwise.
     */
    public static String effect = "";
    /**
     * The camera's photo capture mode ("normal", "continue", "burst1" or "burst2"), null when the
     * camera has none.
     */
    public static String modeInfo;
    public static String resolution;
}
