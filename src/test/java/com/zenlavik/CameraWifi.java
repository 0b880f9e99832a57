package com.zenlavik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavik.camera.AppInitializer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone on the camera's Wi-Fi under Robolectric: Wi-Fi on, the network's gateway (where the
 * app looks for the camera) at 127.0.0.1, and the Wi-Fi network connected or not.
 */
public final class CameraWifi {
    private CameraWifi() {
    }

    /**
     * Wi-Fi on, on the network ssid (null: name unknown), and network(connected). No camera link
     * is left from an earlier test in this JVM.
     */
    public static WifiInfo join(String ssid, boolean connected) {
        if (MainActivity.instance != null) AppInitializer.setConnected(false);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, little-endian as Android stores it
        shadowOf(wifi).setDhcpInfo(dhcp);
        network(connected);
        return info;
    }

    /** The Wi-Fi network, the active one, as the system reports it; also what CONNECTIVITY_ACTION carries. */
    public static NetworkInfo network(boolean connected) {
        NetworkInfo network = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return network;
    }
}
