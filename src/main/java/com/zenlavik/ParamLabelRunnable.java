package com.zenlavik;

class ParamLabelRunnable implements Runnable {
	final AppStateManager fragment;

	ParamLabelRunnable(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Same guard as ParamLabelUpdater; paramValue is read when this runs, not when it was
		// posted.
		if (fragment.isAlive()) {
			fragment.paramText.setText(AppStateManager.formatValue(fragment, fragment.paramValue));
		}
	}
}
