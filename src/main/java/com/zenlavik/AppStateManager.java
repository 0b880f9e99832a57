package com.zenlavik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.file.FileChangeListener;
import com.zenlavik.file.FileSelector;
import com.zenlavik.remote.RemoteCamera;
import com.zenlavik.remote.TransferListener;
import com.zenlavik.util.ScreenScaler;
import com.zenlavik.widget.FNActionBar;
import com.zenlavik.widget.MenuPanel;
import com.fusionnextov.nv.camera.R;

import java.util.HashMap;

/**
 * The live view, kept in R.id.fl_container under the tag "LiveFragment". Its statics find it by
 * that tag and do nothing when it is not attached. uiHandler runs on the UI thread: 1 refreshes
 * the controls from CameraState, 2 counts the recording time while recording (started), 3 stops
 * counting (stopped), 4 fetches the thumbnail of the photo just taken, 5 shows the Wi-Fi signal.
 */
public class AppStateManager extends Fragment implements TransferListener, Handler.Callback {
	/**
	 * The tag of the thumbnail downloads this fragment asks for.
	 */
	static final String DOWNLOAD_TAG = "LiveFragment";

	Activity activity = MainActivity.instance;
	Handler uiHandler = new Handler(Looper.getMainLooper(), this);
	ImageView shutterButton;
	ImageView recordButton;
	ImageView captureButton;
	ImageView settingsButton;
	ImageView folderButton;
	ImageView previewImage;
	MenuPanel menuPanel;
	View optionsPanel;
	View overlayView;
	TextView recordTimeText;
	TextView videoFreeText;
	TextView signalText;
	boolean optionsOpen;
	/**
	 * Set on the UI thread by a shutter press in hold-to-capture photo mode, cleared by the click.
	 */
	boolean holdingCapture;
	/**
	 * Set by CaptureDownTask off the UI thread once the photo has started, read on ACTION_UP.
	 */
	volatile boolean captureInProgress;
	/**
	 * The recording time in seconds, as the camera last reported it.
	 */
	int recordSeconds;
	/**
	 * Seconds taken off the remaining video time when its label is drawn.
	 */
	int videoFreeOffset;
	/**
	 * Registered with RemoteCamera once connected, since MainActivity makes RemoteCamera for the
	 * camera's address only when it connects.
	 */
	private boolean listening;
	private CameraControlListener controlListener;
	private BroadcastReceiver flashReceiver = new FlashFileInfoReceiver(this);
	FileChangeListener fileListCallback = new FileListCallback(this);

	private static AppStateManager find() {
		if (MainActivity.instance == null) {
			return null;
		}
		AppStateManager fragment = (AppStateManager) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("LiveFragment");
		return fragment != null && fragment.isAdded() ? fragment : null;
	}

	/**
	 * Puts the live view into R.id.fl_container; an attached one is kept unless forceNew.
	 */
	public static void show(boolean forceNew) {
		if (MainActivity.instance == null || MainActivity.instance.isFinishing()) {
			return;
		}
		FragmentManager manager = MainActivity.instance.getSupportFragmentManager();
		if (forceNew || manager.findFragmentByTag("LiveFragment") == null) {
			manager.beginTransaction().replace(R.id.fl_container, new AppStateManager(), "LiveFragment").commit();
		}
	}

	/**
	 * Runs the task at once on the UI thread, otherwise posts it there.
	 */
	public static void runOnUiThread(AppStateManager fragment, Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		}
		else {
			fragment.uiHandler.post(task);
		}
	}

	public static void showMessage(AppStateManager fragment, String message) {
		runOnUiThread(fragment, new ToastTask(fragment, message));
	}

	/**
	 * Seconds as hours, minutes and seconds, e.g. 3725 gives "01:02:05".
	 */
	public static String formatTime(AppStateManager fragment, int seconds) {
		return fragment.activity.getString(R.string.format_live_time, seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * The busy overlay fades in over the live view while it waits for the camera.
	 */
	public static void showBusy() {
		AppStateManager fragment = find();
		if (fragment != null) {
			runOnUiThread(fragment, new ViewFadeTask(fragment, true, true));
		}
	}

	/**
	 * Fades the overlay out and refreshes the controls from the state the camera call left.
	 */
	public static void hideBusy() {
		AppStateManager fragment = find();
		if (fragment != null) {
			runOnUiThread(fragment, new ViewFadeTask(fragment, false, true));
			fragment.uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * The same overlay for the setting tasks, shown and hidden without fading.
	 */
	public static void showLoading() {
		AppStateManager fragment = find();
		if (fragment != null) {
			runOnUiThread(fragment, new ViewFadeTask(fragment, true, false));
		}
	}

	public static void hideLoading() {
		AppStateManager fragment = find();
		if (fragment != null) {
			runOnUiThread(fragment, new ViewFadeTask(fragment, false, false));
			fragment.uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Re-reads the camera's state off the UI thread (a failed read leaves the app offline), then
	 * refreshes the controls and the remaining video time. With notify, being offline is told.
	 * While the camera folder shows in place of the live view, that folder is refreshed instead.
	 */
	public static void refreshState(boolean notify) {
		AppStateManager fragment = find();
		if (fragment != null || FileFragment.isActive() && FileFragment.isCameraSide()) {
			new Thread(new StateRefreshTask(fragment, notify)).start();
		}
	}

	public static void refreshSignal() {
		AppStateManager fragment = find();
		if (fragment != null) {
			fragment.uiHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Sleeps on the calling thread, which must not be the UI thread.
	 */
	public static void delay(int ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * True while the fragment's views exist and its activity is not finishing, so a posted task
	 * may still touch them.
	 */
	boolean isAlive() {
		return isAdded() && getView() != null && !activity.isFinishing();
	}

	/**
	 * The options panel shows while the options are open and the menu panel does not cover it.
	 */
	void refreshOptions() {
		controlListener.setPanelVisible(optionsOpen && !menuPanel.isShown());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The file browser's title and icons go; the live view shows through the bar.
		FNActionBar actionBar = FNActionBar.getInstance();
		actionBar.setCoverMode(true);
		actionBar.reset();
		View rootView = inflater.inflate(R.layout.fragment_live, container, false);
		new ScreenScaler(activity, 1080, 1920, 0).scale(rootView);
		shutterButton = (ImageView) rootView.findViewById(R.id.iv_shutter);
		recordButton = (ImageView) rootView.findViewById(R.id.iv_record);
		captureButton = (ImageView) rootView.findViewById(R.id.iv_capture);
		settingsButton = (ImageView) rootView.findViewById(R.id.iv_settings);
		folderButton = (ImageView) rootView.findViewById(R.id.iv_folder);
		previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
		menuPanel = (MenuPanel) rootView.findViewById(R.id.menu_panel);
		optionsPanel = rootView.findViewById(R.id.ll_options);
		overlayView = rootView.findViewById(R.id.fl_overlay);
		recordTimeText = (TextView) rootView.findViewById(R.id.tv_param);
		videoFreeText = (TextView) rootView.findViewById(R.id.tv_video_free);
		signalText = (TextView) rootView.findViewById(R.id.tv_signal);
		controlListener = new CameraControlListener(this);
		menuPanel.setButtonListener(controlListener, shutterButton, recordButton, captureButton, settingsButton, folderButton);
		rootView.findViewById(R.id.tv_toggle).setOnClickListener(new ToggleClickListener(this));
		rootView.findViewById(R.id.iv_sidemenu).setOnClickListener(new SideMenuClickListener(this));
		rootView.findViewById(R.id.tv_help_video_photo).setOnClickListener(new VideoPhotoHelpClickListener(this));
		rootView.findViewById(R.id.tv_help_mode).setOnClickListener(new ModeHelpClickListener(this));
		rootView.findViewById(R.id.tv_help_hdr).setOnClickListener(new HdrHelpClickListener(this));
		previewImage.setOnClickListener(new PreviewClickListener(this));
		recordTimeText.setText(formatTime(this, recordSeconds));
		return rootView;
	}

	/**
	 * The receiver is registered here and unregistered in onDestroyView. The broadcast sent right
	 * away shows the current file again when the view comes back.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.registerReceiver(flashReceiver, new IntentFilter("BROADCAST_FLASH_FILE_INFO"));
		activity.sendBroadcast(new Intent("BROADCAST_FLASH_FILE_INFO"));
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshState(false);
		refreshSignal();
	}

	/**
	 * Leaving the live view stops a recording (RecordModeStarter) and forgets a pending preview
	 * tap.
	 */
	@Override
	public void onPause() {
		new Thread(new RecordModeStarter()).start();
		FileSelector.getInstance().removeListener(fileListCallback);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		uiHandler.removeMessages(2);
		activity.unregisterReceiver(flashReceiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (listening) {
			RemoteCamera.getInstance(activity, null).removeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (!isAlive()) {
			return true;
		}
		switch (msg.what) {
			case 1:
				refreshControls();
				break;
			case 2:
				// Repeats every second while the camera records (or shoots continuously).
				uiHandler.removeMessages(2);
				if ("record".equals(CameraState.state) || "capture".equals(CameraState.state)) {
					new Thread(new ParamSyncTask(this)).start();
					uiHandler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 3:
				uiHandler.removeMessages(2);
				recordSeconds = 0;
				runOnUiThread(this, new ParamLabelRunnable(this));
				new Thread(new VideoFreeLoader(this)).start();
				break;
			case 4:
				// The thumbnail comes through onIdrProgress, which broadcasts it to
				// FlashFileInfoReceiver.
				if (CameraState.currentFile != null) {
					RemoteCamera.getInstance(activity, null).downloadThumbnail(DOWNLOAD_TAG, CameraState.currentFile.getFile(), CameraState.currentFile.path, true, 0);
				}
				break;
			case 5:
				WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
				signalText.setText(activity.getString(R.string.format_wifi_signal, level));
				break;
		}
		return true;
	}

	/**
	 * The shutter shows the camera's mode, pressed while recording or shooting; the recording
	 * time counts only then. Offline the remaining video time is hidden. The first refresh while
	 * connected registers this fragment for the camera's events.
	 */
	private void refreshControls() {
		if (!listening && NetworkState.isConnected(false)) {
			RemoteCamera.getInstance(activity, null).addListener(this);
			listening = true;
		}
		boolean running = "record".equals(CameraState.state) || "capture".equals(CameraState.state);
		if ("photo".equals(CameraState.mode)) {
			shutterButton.setImageResource(running ? R.drawable.capture_pressed : R.drawable.btn_capture);
		}
		else {
			shutterButton.setImageResource(running ? R.drawable.record_pressed : R.drawable.btn_record);
		}
		if (!running) {
			uiHandler.removeMessages(2);
		}
		else if (!uiHandler.hasMessages(2)) {
			uiHandler.sendEmptyMessage(2);
		}
		// Offline the remaining time is hidden, so a load still under way cannot bring it back.
		videoFreeText.setVisibility(NetworkState.isConnected(false) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onProgress(HashMap event) {
		// Whole-file downloads belong to the file browser; the live view waits only for its
		// thumbnails, which come through onIdrProgress.
	}

	/**
	 * Once the current file's thumbnail download has ended (under whatever tag it was queued),
	 * whether it came down or not, the receiver shows it or hides the preview.
	 */
	@Override
	public void onIdrProgress(HashMap event) {
		if (CameraState.currentFile != null && CameraState.currentFile.getFile().equals(event.get("destFile")) && !"downloading".equals(event.get("status"))) {
			activity.sendBroadcast(new Intent("BROADCAST_FLASH_FILE_INFO"));
		}
	}

	/**
	 * Events 44 and 45: the mode was changed on the camera itself; 18 and 19: recording started
	 * and stopped, on the camera or by the app. Each is applied, then the camera is read again.
	 */
	@Override
	public void onEvent(HashMap event) {
		Object id = event.get("id");
		if (id.equals(18)) {
			CameraState.state = "record";
			uiHandler.sendEmptyMessage(1);
		}
		else if (id.equals(19)) {
			CameraState.state = "idle";
			uiHandler.sendEmptyMessage(1);
			uiHandler.sendEmptyMessage(3);
		}
		else if (id.equals(44)) {
			CameraState.mode = "photo";
			uiHandler.sendEmptyMessage(1);
		}
		else if (id.equals(45)) {
			CameraState.mode = "video";
			uiHandler.sendEmptyMessage(1);
		}
		else {
			return;
		}
		// A state read already on its way may write the old state back: the camera's last word wins.
		refreshState(false);
	}
}
