package com.zenlavik.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zenlavik.MainActivity;
import com.fusionnextov.nv.camera.R;

/**
 * Checks made before a camera action. With notify set, a failed check tells the user why.
 */
public class NetworkState {

    public static boolean isConnected(boolean notify) {
        if (!AppInitializer.connected && notify) {
            notify(R.string.msg_camera_no_connect);
        }
        return AppInitializer.connected;
    }

    /**
     * Connected and not recording, so settings and mode may change.
     */
    public static boolean isReady(boolean notify) {
        if (!isConnected(notify)) {
            return false;
        }
        if ("record".equals(CameraState.state)) {
            if (notify) notify(R.string.msg_camera_busy);
            return false;
        }
        return true;
    }

    /**
     * Connected with a card to write to.
     */
    public static boolean isCaptureReady(boolean notify) {
        return isConnected(notify) && isStorageReady(notify);
    }

    public static boolean isStorageReady(boolean notify) {
        if (!isCardInserted()) {
            if (notify) notify(R.string.msg_no_card);
            return false;
        }
        return true;
    }

    public static boolean isCardInserted() {
        return "inserted".equals(AppInitializer.cardStatus);
    }

    /**
     * True when the camera has no mode of its own to set, so the app only tracks it.
     */
    public static boolean isModeTrackedOnly() {
        return !AppInitializer.modeSettable;
    }

    /**
     * True when the camera's photo mode shoots for as long as the shutter is held.
     */
    public static boolean isHoldToShoot() {
        return CameraState.modeInfo != null && (CameraState.modeInfo.equals("continue") || CameraState.modeInfo.startsWith("burst"));
    }

    /**
     * Whether the phone has a network connection at all.
     */
    public static boolean isAvailable(boolean notify) {
        ConnectivityManager manager = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && notify) {
            notify(R.string.msg_camera_no_connect);
        }
        return available;
    }

    /**
     * Connected to the camera over Wi-Fi; with checkWifi the phone's Wi-Fi must also be on.
     */
    public static boolean isWifiActive(boolean notify, boolean checkWifi) {
        if (!isConnected(notify)) {
            return false;
        }
        return !checkWifi || ((WifiManager) MainActivity.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    private static void notify(int message) {
        new Handler(Looper.getMainLooper()).post(new NoticeTask(message));
    }
}
