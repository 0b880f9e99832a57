package com.zenlavik;

import com.zenlavik.camera.AppInitializer;

class ApStateTask implements Runnable {
	final WifiStateReceiver receiver;

	ApStateTask(WifiStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		// Runs on its own thread once the hotspot went off while the camera was connected: the
		// camera is disconnected, the live view shows the offline state, and the file checks run
		// on the UI thread.
		AppInitializer.setConnected(false);
		AppStateManager.refreshState(false);
		receiver.activity.runOnUiThread(new ApConnectCheckTask(this));
	}
}
