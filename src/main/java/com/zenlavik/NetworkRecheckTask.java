/*
 * Holds a NetworkStateTask it never reads; run calls refreshState(false) for a camera-file dialog
 * or a camera-side browser, and refreshFiles for a phone-side browser.
 */
package com.zenlavik;

class NetworkRecheckTask implements Runnable {
	final NetworkStateTask task;

	NetworkRecheckTask(NetworkStateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (DialogDismisser.isDialogShowing() && DialogDismisser.isCameraFileShowing()) {
			AppStateManager.refreshState(false);
		}
                else if (FileFragment.isActive()) {
			if (FileFragment.isCameraSide()) {
				AppStateManager.refreshState(false);
			}
			else {
				FileFragment.refreshFiles();
			}
		}
        }
}
