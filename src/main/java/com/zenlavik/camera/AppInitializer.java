package com.zenlavik.camera;

import com.zenlavik.MainActivity;
import com.zenlavik.media.MediaFile;
import com.zenlavik.remote.RemoteCamera;

import java.util.HashMap;

/**
 * The app's camera calls, each over RemoteCamera and returning its {"error": code, ...} map.
 * MainActivity creates RemoteCamera for the camera's address before any of these run. They run one
 * at a time, so a state read never lands between a command and the state it sets.
 */
public class AppInitializer {
    static boolean connected = false;
    static boolean modeSettable = false;
    static String cardStatus;

    private static RemoteCamera camera() {
        return RemoteCamera.getInstance(MainActivity.instance, null);
    }

    /**
     * Marks the camera connected once RemoteCamera.connect succeeded; false disconnects it.
     */
    public static synchronized void setConnected(boolean connected) {
        AppInitializer.connected = connected;
        if (!connected) {
            camera().disconnect();
            CameraState.cameraFolder = null;
            CameraState.state = null;
        }
    }

    /**
     * Reads the camera's settings into CameraState. A failed read leaves the app offline.
     */
    public static synchronized boolean syncState() {
        HashMap info = camera().getCameraInfo();
        if (!info.get("error").equals(0)) {
            connected = false;
            CameraState.cameraFolder = null;
            return false;
        }
        CameraState.mode = (String) info.get("mode");
        CameraState.state = (String) info.get("status");
        CameraState.resolution = (String) info.get("video_resolution");
        CameraState.effect = "on".equals(info.get("video_hdr")) ? "hdr" : "";
        CameraState.cameraFolder = "/DCIM/";
        cardStatus = (String) info.get("card_status");
        modeSettable = camera().getParamInfo("mode").get("error").equals(0);
        return true;
    }

    public static synchronized boolean reloadSettings() {
        return syncState();
    }

    /**
     * Takes a photo; on success its path is under "param" and it becomes CameraState.currentFile.
     */
    public static synchronized HashMap takePhoto() {
        HashMap result = camera().takePhoto();
        if (result.get("error").equals(0)) {
            // Only a photo mode that shoots while held stays capturing until finishPhoto.
            if (NetworkState.isHoldToShoot()) {
                CameraState.state = "capture";
            }
            if (result.get("param") != null) {
                CameraState.currentFile = new MediaFile((String) result.get("param"));
            }
        }
        return result;
    }

    public static synchronized HashMap finishPhoto() {
        HashMap result = camera().stopRecording();
        if (result.get("error").equals(0)) {
            CameraState.state = "idle";
        }
        return result;
    }

    public static synchronized HashMap startRecording() {
        HashMap result = camera().startRecording();
        if (result.get("error").equals(0)) {
            CameraState.state = "record";
        }
        return result;
    }

    public static synchronized HashMap stopRecording() {
        HashMap result = camera().stopRecording();
        if (result.get("error").equals(0)) {
            CameraState.state = "idle";
        }
        return result;
    }

    /**
     * The recording time in seconds, an Integer under "param".
     */
    public static synchronized HashMap getRecordingTime() {
        return camera().getRecordingTime();
    }

    /**
     * One setting's value, a String under "param".
     */
    public static synchronized HashMap getParam(String param) {
        return camera().getParam(param);
    }

    public static synchronized HashMap setParam(String param, String value) {
        HashMap result = camera().setParam(param, value);
        if (result.get("error").equals(0) && param.equals("mode")) {
            CameraState.mode = value;
        }
        return result;
    }

    /**
     * Formats the camera's card.
     */
    public static synchronized HashMap formatCard() {
        return camera().formatCard();
    }
}
