/*
 * Shows the message as a short FNToast on the fragment's activity, and skips it when isAlive is
 * false at the moment it runs.
 */
package com.zenlavik;

import android.widget.Toast;

import com.zenlavik.widget.FNToast;

class ToastTask implements Runnable {
	final AppStateManager fragment;
	final String message;

	ToastTask(AppStateManager fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		if (fragment.isAlive()) {
			FNToast.makeText(fragment.activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
