package com.zenlavik;

import android.os.Looper;

import com.zenlavik.camera.NetworkState;
import com.zenlavik.remote.RemoteCamera;

import java.io.File;
import java.util.HashMap;

/**
 * Reads what the menu shows, the camera's settings and the phone storage the app uses, on a
 * worker thread, and sends it to the menu's uiHandler. Run on the UI thread, it starts that worker.
 */
class RefreshMenuTask implements Runnable {
	final SideMenuFragment fragment;

	RefreshMenuTask(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(this).start();
			return;
		}
		HashMap settings = null;
		if (NetworkState.isConnected(false)) {
			settings = RemoteCamera.getInstance(fragment.activity, null).getCameraInfo();
			if (!settings.get("error").equals(0)) {
				settings = null;
			}
		}
		long used = fragment.folderSize(new File(MyApplication.storagePath));
		fragment.uiHandler.obtainMessage(0, new Object[]{settings, Long.valueOf(used)}).sendToTarget();
	}
}
