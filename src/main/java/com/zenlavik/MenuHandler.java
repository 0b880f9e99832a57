package com.zenlavik;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * The side menu's handler on the UI thread: runOnUiThread posts its tasks here, and
 * RefreshMenuTask's worker sends what it read (obj = {camera settings or null, storage bytes}).
 */
class MenuHandler extends Handler {
	final SideMenuFragment fragment;

	MenuHandler(SideMenuFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		Object[] read = (Object[]) message.obj;
		((MenuExpandableAdapter) fragment.menuAdapter).update((HashMap) read[0], ((Long) read[1]).longValue());
	}
}
