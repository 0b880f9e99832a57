package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.remote.RemoteCamera;
import com.zenlavik.widget.ActionDialog;

class CameraConnectTask implements Runnable {
	final MainActivity activity;
	final ActionDialog dialog;
	final String ssid;
	final String gateway;
	final boolean switched;

	CameraConnectTask(MainActivity activity, ActionDialog dialog, String ssid, String gateway, boolean switched) {
		this.activity = activity;
		this.dialog = dialog;
		this.ssid = ssid;
		this.gateway = gateway;
		this.switched = switched;
	}

	@Override
	public void run() {
		// Runs on its own thread: connects the camera at the Wi-Fi gateway. Error 0 puts the app
		// online and saves the network's name; any other leaves it offline. The check then
		// reports to the UI thread either way.
		boolean answered = RemoteCamera.getInstance(activity, gateway).connect(gateway, true).get("error").equals(0);
		AppInitializer.setConnected(answered);
		if (answered) {
			new LatestSsidSaver(activity).run();
		}
		new ConnectionCheckTask(activity, switched, dialog, ssid).run();
	}
}
