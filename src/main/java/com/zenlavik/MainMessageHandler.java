package com.zenlavik;

import android.os.Handler;
import android.os.Message;

import com.fusionnextov.nv.camera.R;

class MainMessageHandler extends Handler {
	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignores messages once the activity is finishing; only message 0 is handled, adding a cancel
		// button to a showing progress dialog.
		if (!activity.isFinishing()) {
			switch (msg.what) {
				case 0:
					if (activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.showButton(activity.getString(R.string.btn_cancel), new CancelDialogCallback(this), true);
					break;
			}
		}
	}
}
