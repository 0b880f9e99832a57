package com.zenlavik;

/**
 * Puts the live view back in R.id.fl_container, on the UI thread.
 */
class LiveViewTask implements Runnable {
	@Override
	public void run() {
		AppStateManager.show(false);
	}
}
