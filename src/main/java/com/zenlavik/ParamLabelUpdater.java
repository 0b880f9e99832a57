/*
 * Writes the fragment's recordSeconds, formatted, into recordTimeText, reading the value when run
 * rather than when posted, and skips this once isAlive is false.
 */
package com.zenlavik;

class ParamLabelUpdater implements Runnable {
	final ParamSyncTask parentTask;

	ParamLabelUpdater(ParamSyncTask parentTask) {
		this.parentTask = parentTask;
	}

	@Override
	public void run() {
		if (parentTask.fragment.isAlive()) {
			parentTask.fragment.recordTimeText.setText(AppStateManager.formatTime(parentTask.fragment, parentTask.fragment.recordSeconds));
		}
	}
}
