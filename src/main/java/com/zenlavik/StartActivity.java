/*
 * Splash screen that shows a scaled logo layout and runs SplashTimerTask 3 seconds after creation.
 * Rotation swaps between the portrait and landscape logos. Back needs two presses: the first shows
 * a toast and schedules BackExitTimerTask after 2 seconds, and a later press finishes the
 * activity.
 */
package com.zenlavik;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlavik.util.ScreenScaler;
import com.zenlavik.widget.FNToast;
import com.fusionnextov.nv.camera.R;

import java.util.Timer;

public class StartActivity extends Activity
{
	boolean backPressed = false;
	private ImageView logoView;
	private ScreenScaler screenHelper;
	/**
	 * Runs the splash and back-press tasks; cancelled when the activity is destroyed.
	 */
	private Timer timer;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			logoView.setImageResource(R.drawable.logo);
		}
		else
		{
			logoView.setImageResource(R.drawable.logo_land);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_start);

		screenHelper = new ScreenScaler(this, 1080, 1920, 1);
		screenHelper.scale(findViewById(R.id.layout_start));
		logoView = (ImageView) findViewById(R.id.logo);
		timer = new Timer();
		timer.schedule(new SplashTimerTask(this), 3000);
	}
	@Override
	protected void onDestroy()
	{
		// Cancelling the shared timer drops both the splash task and the back-press task if they
		// are still pending.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!backPressed)
			{
				backPressed = true;
				FNToast.makeText(this, getString(R.string.msg_back_again), Toast.LENGTH_SHORT).show();
				// Timer tasks run on the timer's background thread, not the UI thread.
				timer.schedule(new BackExitTimerTask(this), 2000);
				result = false;
			}
			else
			{
				finish();
				result = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
