package com.zenlavik;

class ParamLabelRunnable implements Runnable {
	final AppStateManager fragment;

	ParamLabelRunnable(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Same guard as ParamLabelUpdater; recordSeconds is read when this runs, not when it was
		// posted.
		if (fragment.isAlive()) {
			fragment.recordTimeText.setText(AppStateManager.formatTime(fragment, fragment.recordSeconds));
		}
	}
}
