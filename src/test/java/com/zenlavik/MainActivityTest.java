package com.zenlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fusionnextov.nv.camera.R;
import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.stub.CameraStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    CameraStandIn camera;
    ActivityController<MainActivity> controller;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The phone's Wi-Fi is on; the camera's network has its gateway at 127.0.0.1. Each test
        // sets the network's state.
        CameraWifi.join("CAM-1", false);
    }

    @After
    public void tearDown() {
        if (camera != null) camera.stop();
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** MainActivity started; the test's end destroys it, so it hears no later test's camera. */
    private MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The Wi-Fi network's state as the system reports it, and the broadcast of it. */
    private Intent setWifiNetwork(NetworkInfo.DetailedState state) {
        // Only CONNECTED gives a connected network; every other DetailedState gives a disconnected
        // one. Callers that ignore the returned Intent rely on this call alone.
        NetworkInfo info = CameraWifi.network(state == NetworkInfo.DetailedState.CONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    private void waitFor(MainActivity activity, boolean connecting) throws InterruptedException {
        // With connecting true, this polls until the progress dialog stops showing, for at most
        // 200 rounds of 100 ms (about 20 s). It asserts nothing, so a timeout surfaces in the
        // caller's assertions.
        for (int i = 0; i < 200 && activity.progressDialog.isShowing() == connecting; i++) {
            // The real sleep lets other threads advance; idling then runs what is queued on the
            // main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity startConnected() throws Exception {
        camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        setWifiNetwork(NetworkInfo.DetailedState.CONNECTED);
        MainActivity activity = startMain();
        waitFor(activity, true);
        return activity;
    }

    @Test
    public void startWithWifiConnectsToTheCameraAtTheGateway() throws Exception {
        MainActivity activity = startConnected();

        assertFalse(activity.progressDialog.isShowing());
        assertTrue(NetworkState.isConnected(false));
        assertEquals(camera.mode(), CameraState.mode);
        // CAM-1 is the SSID joined in setUp, so a successful connect stores it.
        assertEquals("CAM-1", MyApplication.getPreferences().getString("latest_ssid", null));
    }

    @Test
    public void cancelComesFiveSecondsAfterEachConnectDialog() throws Exception {
        MainActivity activity = startConnected();
        // Timing: the first dialog opens at t=0 and is dismissed, then idling moves the looper
        // clock to t=3, where the second dialog opens.
        activity.startCameraSwitch(null, true);
        activity.progressDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.startCameraSwitch(null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // At t=6 the neutral button is still GONE although 6 s have passed since the first dialog,
        // so that dialog's timer does not carry over.
        assertEquals(View.GONE, activity.progressDialog.findViewById(R.id.dialog_neutral).getVisibility());
        // At t=8, 5 s after the second dialog, the button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.progressDialog.findViewById(R.id.dialog_neutral).getVisibility());
    }

    @Test
    public void losingWifiTakesTheAppOffline() throws Exception {
        MainActivity activity = startConnected();
        TextView videoFree = (TextView) activity.findViewById(R.id.tv_video_free);
        // Waits up to 10 s for the free-space text to fill, so the camera's status is on screen
        // before Wi-Fi is turned off.
        for (int i = 0; i < 100 && videoFree.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        for (int i = 0; i < 100 && videoFree.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(NetworkState.isConnected(false));
        // INVISIBLE rather than GONE is expected, so the view keeps its place in the layout.
        assertEquals(View.INVISIBLE, videoFree.getVisibility());
    }

    @Test
    public void cameraThatDoesNotAnswerLeavesTheAppOfflineWithAMessage() throws Exception {
        setWifiNetwork(NetworkInfo.DetailedState.CONNECTED);
        MainActivity activity = startMain();
        waitFor(activity, true);

        assertFalse(NetworkState.isConnected(false));
        assertEquals(activity.getString(R.string.msg_camera_no_connect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiSwitchWaitsForTheNetworkThenConnects() throws Exception {
        camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        // Disconnected at first, so the switch to CAM-1 has to wait for the network.
        setWifiNetwork(NetworkInfo.DetailedState.DISCONNECTED);
        MainActivity activity = startMain();

        activity.startCameraSwitch("CAM-1", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_wifi_switching), activity.txtSecond.getText());

        // The connected-network broadcast lets the switch go on: the line shows the SSID, and then
        // the camera connection follows.
        app.sendBroadcast(setWifiNetwork(NetworkInfo.DetailedState.CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CAM-1", activity.txtSecond.getText());
        waitFor(activity, true);
        assertTrue(NetworkState.isConnected(false));
    }
}
