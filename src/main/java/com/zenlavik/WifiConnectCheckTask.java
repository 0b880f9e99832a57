package com.zenlavik;

class WifiConnectCheckTask implements Runnable {
	final WifiStateTask task;

	WifiConnectCheckTask(WifiStateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
            // A camera file in the viewer, or the camera folder in the browser, reads the camera
            // state again; the phone folder is listed again.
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
