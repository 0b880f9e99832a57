package com.zenlavik;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenlavik.remote.RemoteCamera;
import com.zenlavik.util.WifiHelper;
import com.zenlavik.widget.ActionDialog;
import com.zenlavik.widget.CameraSettingsDialog;
import com.fusionnextov.nv.camera.R;

/**
 * The main screen: the live view or the file browser in R.id.fl_container, the side menu in the
 * drawer. It connects to the camera at the Wi-Fi gateway whenever the phone's Wi-Fi connects.
 */
public class MainActivity extends FragmentActivity {
	public static MainActivity instance;
	/**
	 * The connect dialog; its second line is txtSecond.
	 */
	public ActionDialog progressDialog;
	public TextView txtSecond;
	/**
	 * Set while the screen is paused. WifiStateReceiver drops events then; onResume catches up.
	 */
	public boolean resumePending;
	public WifiHelper wifiHelper;
	DrawerLayout drawerLayout;
	WifiStateReceiver wifiReceiver;
	MainMessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else: the fragments read it when they are constructed.
		instance = this;
		super.onCreate(savedInstanceState);
		wifiHelper = new WifiHelper(this);
		// Made first, here on the UI thread for its Handler: every part reaches the camera through
		// it, and the first caller's address is the one kept.
		RemoteCamera.getInstance(this, gateway());
		handler = new MainMessageHandler(this);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		((SideMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu)).setupDrawer(R.id.fragment_menu, drawerLayout);
		AppStateManager.show(false);

		wifiReceiver = new WifiStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.net.wifi.RSSI_CHANGED");
		registerReceiver(wifiReceiver, filter);

		if (wifiNetworkInfo().isConnected()) {
			startCameraSwitch(null, false);
		}
	}

	/**
	 * The platform hands <fragment> tags to its own fragments; this support library's fragments
	 * are made by FragmentActivity's onCreateView.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumePending = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wi-Fi events missed while paused: the receiver gets the Wi-Fi network's state now.
		if (resumePending) {
			resumePending = false;
			wifiReceiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifiNetworkInfo()));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(wifiReceiver);
		// A settings progress dialog still up (e.g. Clear storage running) goes with the screen.
		CameraSettingsDialog.dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// An open drawer closes first, then the file browser goes back; otherwise the screen ends.
		if (!SideMenuFragment.closeDrawerIfOpen(this) && !FileFragment.handleBack(this)) {
			super.onBackPressed();
		}
	}

	private NetworkInfo wifiNetworkInfo() {
		return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Shows the connect dialog and connects to the camera. With waitForWifi the phone is still
	 * joining the network ssid: the dialog says so until WifiStateReceiver sees it connect and
	 * calls startConfiguring. A connect already under way goes on.
	 */
	public void startCameraSwitch(String ssid, boolean waitForWifi) {
		if (progressDialog != null && progressDialog.isShowing()) return;

		progressDialog = new ActionDialog(this);
		progressDialog.setProgressText(ssid != null ? ssid : getString(R.string.msg_connecting), waitForWifi ? getString(R.string.msg_wifi_switching) : "");
		txtSecond = progressDialog.getSecondText();
		progressDialog.setCancelable(false);
		progressDialog.show();
		// A Cancel button comes after a while, not sooner for a message left by an earlier connect.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 5000);
		if (!waitForWifi) {
			startConfiguring(progressDialog, ssid);
		}
	}

	/**
	 * Connects, off the UI thread, to the camera at the gateway of the Wi-Fi network the phone is
	 * on; dialog shows the network's name meanwhile.
	 */
	public void startConfiguring(ActionDialog dialog, String ssid) {
		boolean switched = txtSecond.getText().equals(getString(R.string.msg_wifi_switching));
		String name = ssid != null ? ssid : wifiHelper.getSsid();
		txtSecond.setText(name);
		new Thread(new CameraConnectTask(this, dialog, name, gateway(), switched)).start();
	}

	/**
	 * The camera's address: the gateway of the Wi-Fi network the phone is on.
	 */
	private String gateway() {
		return Formatter.formatIpAddress(wifiHelper.getWifiManager().getDhcpInfo().gateway);
	}
}
