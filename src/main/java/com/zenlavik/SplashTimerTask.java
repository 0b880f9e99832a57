package com.zenlavik;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final StartActivity activity;

	SplashTimerTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the Timer's thread 3000 ms after the splash was created: opens the main screen
		// and ends the splash, unless back already closed it.
		if (!activity.isFinishing()) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
