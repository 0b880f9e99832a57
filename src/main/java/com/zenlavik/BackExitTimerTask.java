package com.zenlavik;

import java.util.TimerTask;

class BackExitTimerTask extends TimerTask {
	final StartActivity activity;

	BackExitTimerTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 2000 ms after the first back press: the next press only warns again.
		activity.backPressed = false;
	}
}
