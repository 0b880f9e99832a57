package com.zenlavik;

import android.widget.Toast;

import com.zenlavik.widget.FNToast;
import com.fusionnextov.nv.camera.R;

class ConnectionResultTask implements Runnable {
	final ConnectionCheckTask task;
	final boolean connected;

	ConnectionResultTask(ConnectionCheckTask task, boolean connected) {
		this.task = task;
		this.connected = connected;
	}

	@Override
	public void run() {
		// On the UI thread once the connect has ended. After a Wi-Fi switch every dialog closes
		// and the live view is selected; otherwise only the progress dialog closes. A camera
		// that did not answer leaves the app offline with a message. The live view and the
		// menu then show the new state.
		MainActivity activity = task.activity;
		if (activity.isFinishing()) return;

		if (task.switched) {
			new DialogDismissTask(activity, task.dialog).run();
		}
		else if (task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		if (!connected) {
			FNToast.makeText(activity, activity.getString(R.string.msg_camera_no_connect), Toast.LENGTH_SHORT).show();
		}
		AppStateManager.refreshState(false);
		SideMenuFragment.setDrawerEnabled(false);
	}
}
