/*
 * Runs a refresh chosen by the current screen: refreshState(false) when both DialogDismisser
 * checks pass or FileFragment is on the camera side, otherwise refreshFiles when FileFragment is
 * active.
 */
package com.zenlavik;

class ApConnectCheckTask implements Runnable {
	final ApStateTask task;

	ApConnectCheckTask(ApStateTask task) {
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
