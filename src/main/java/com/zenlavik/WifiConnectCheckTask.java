package com.zenlavik;

class WifiConnectCheckTask implements Runnable {
	final WifiStateTask task;

	WifiConnectCheckTask(WifiStateTask task) {
		this.task = task;
	}

	@Override
	public void run() {
            // A local dialog refreshes state; otherwise, with a file selection, local mode
            // refreshes state and camera mode reloads the file list.
            if (DialogDismisser.isDialogShowing() && DialogDismisser.isLocalDialog()) {
                AppStateManager.refreshState(false);
            }

            else if (FileFragment.isActive()) {
                if (FileFragment.isLocalMode()) {
                    AppStateManager.refreshState(false);
                }
                else {
                    FileFragment.refreshFiles();
                }
            }
	}
}
