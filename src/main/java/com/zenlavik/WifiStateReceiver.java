/*
 * Turns Wi-Fi, hotspot, connectivity and signal broadcasts into reactions for MainActivity. While
 * isWifiActive holds, three cases each start a worker thread: a Wi-Fi state other than enabled
 * starts WifiStateTask, a hotspot state other than 13 starts ApStateTask, and a connectivity event
 * that is not connected starts NetworkStateTask. A newly connected Wi-Fi network either continues
 * configuring the showing switch dialog or starts a camera switch when no camera is connected.
 */
package com.zenlavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class WifiStateReceiver extends BroadcastReceiver {
	final MainActivity activity;

	WifiStateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast is dropped while resumePending is set.
		if (activity.resumePending) return;

		String action = intent.getAction();
		int wifiState;

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// A missing extra counts as disabled, so it also starts WifiStateTask when Wi-Fi was
			// active.
			wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

			if (NetworkState.isWifiActive(false, false) && wifiState != WifiManager.WIFI_STATE_ENABLED) {
				new Thread(new WifiStateTask(this)).start();
			}
		}
		else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
			// hotspot states: 14 = failed, 13 = enabled
			wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 14);

			if (NetworkState.isWifiActive(false, false) && wifiState != 13) {
				new Thread(new ApStateTask(this)).start();
			}
		}
		else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			// Tested first, so a loss while active wins over the WIFI branch below; networkInfo is
			// dereferenced without a check, so the extra must be present.
			if (NetworkState.isWifiActive(false, false) && networkInfo.getState() != NetworkInfo.State.CONNECTED) {
				new Thread(new NetworkStateTask(this)).start();
			}
			else if (networkInfo.getTypeName().equals("WIFI") && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				// The switch dialog is recognised by txtSecond showing exactly the
				// msg_wifi_switching text; only then does configuring continue with that same
				// dialog.
				if (activity.progressDialog != null && activity.progressDialog.isShowing() && activity.txtSecond != null && activity.txtSecond.getText().equals(activity.getString(R.string.msg_wifi_switching))) {
					activity.startConfiguring(activity.progressDialog, null);
				}
				else if (!NetworkState.isConnected(false)) {
					// Reached on a Wi-Fi connect with no camera connected and no matching switch
					// dialog.
					activity.startCameraSwitch(null, false);
				}
			}
			else if (networkInfo.getTypeName().equals("mobile") && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			}
		}
		else if (action.equals("android.net.wifi.RSSI_CHANGED")) {
			// Signal strength changes only refresh the indicator and start no thread.
			AppStateManager.refreshSignal();
		}
	}
}
