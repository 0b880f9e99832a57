package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.NetworkState;

/**
 * AppStateManager.refreshState off the UI thread: the camera's state is read again while
 * connected, then the controls are refreshed and, still connected, the remaining video time.
 * Without a live view (fragment null) the open camera folder is listed again while connected;
 * offline the live view comes back in its place.
 */
class StateRefreshTask implements Runnable {
	final AppStateManager fragment;
	final boolean notify;

	StateRefreshTask(AppStateManager fragment, boolean notify) {
		this.fragment = fragment;
		this.notify = notify;
	}

	@Override
	public void run() {
		if (NetworkState.isConnected(notify)) {
			AppInitializer.syncState();
		}
		if (fragment == null) {
			if (NetworkState.isConnected(false)) {
				FileFragment.refreshFiles();
			}
			else {
				MainActivity.instance.runOnUiThread(new LiveViewTask());
			}
			return;
		}
		fragment.uiHandler.sendEmptyMessage(1);
		if (NetworkState.isConnected(false)) {
			new VideoFreeLoader(fragment).run();
		}
	}
}
