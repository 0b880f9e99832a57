package com.zenlavik;

import com.zenlavik.camera.AppInitializer;

class NetworkStateTask implements Runnable {
	final WifiStateReceiver receiver;

	NetworkStateTask(WifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// Runs on its own thread once the network dropped while the camera was connected: the
		// camera is disconnected, the live view shows the offline state, and the file checks run
		// on the UI thread.
		AppInitializer.setConnected(false);
		AppStateManager.refreshState(false);
		receiver.activity.runOnUiThread(new NetworkRecheckTask(this));
	}
}
