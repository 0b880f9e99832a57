/*
 * Robolectric tests of MainActivity's live view, driven against a CameraStandIn reached through
 * the Wi-Fi gateway that CameraWifi.join sets. Each test calls startLive to build the activity.
 * startLive waits for the progress dialog to close and, when a mode is given, for the live
 * fragment to show the remaining video time. The test then clicks views, sends touches or changes
 * the camera, and polls with waitUntil while the main looper is advanced. CameraState statics are
 * cleared before each test, and the camera and activity are shut down after it, so no state
 * carries into the next test.
 */
package com.zenlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fusionnextov.nv.camera.R;
import com.zenlavik.camera.CameraState;
import com.zenlavik.stub.CameraStandIn;
import com.zenlavik.widget.ActionDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The live screen of MainActivity against the camera stand-in at the Wi-Fi gateway 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateManagerTest {
    /**
     * Each test gets a new empty folder that CameraStandIn uses as its card, so files made in one
     * test never show in another.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    /**
     * Stays null in the offline test, where startLive starts no camera; tearDown checks for that.
     */
    CameraStandIn camera;
    ActivityController<MainActivity> controller;
    AppStateManager live;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can change the signal strength that WifiManager reports.
     */
    WifiInfo wifiInfo;

    @Before
    public void setUp() {
        // These fields are static, so without this the mode, state and file of the previous test
        // would still be set when the activity starts.
        CameraState.mode = null;
        CameraState.state = null;
        CameraState.currentFile = null;
        CameraState.modeInfo = null;
        // Wi-Fi is joined, connected and with no network name, before any activity exists.
        wifiInfo = CameraWifi.join(null, true);
    }

    @After
    public void tearDown() {
        if (camera != null) camera.stop();
        if (controller != null) {
            // finish comes first, so isFinishing is already true while the controller pauses,
            // stops and destroys the activity.
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls up to 300 times. Each round sleeps 50 ms of real time for the camera's threads and
     * advances the paused main looper by 100 ms, so delayed posts run as well. After about 15 s of
     * real time, the final assert fails the test if the condition still does not hold.
     */
    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** MainActivity connected to the stand-in in mode (offline without one), its live view refreshed. */
    private void startLive(String mode) throws Exception {
        // With null, no camera is started, so the app finds nothing at the gateway and stays
        // offline.
        if (mode != null) {
            camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The dialog closes both online and offline; the live fragment is looked up only after
        // that.
        waitUntil(() -> !activity.progressDialog.isShowing());
        live = (AppStateManager) activity.getSupportFragmentManager().findFragmentByTag("LiveFragment");
        // The remaining-time label filling in marks that the app has read the camera; offline
        // there is nothing to wait for.
        waitUntil(() -> mode == null || live.videoFreeText.length() > 0);
        // Connecting puts the camera in video mode; its own mode button then switches.
        if ("photo".equals(mode)) {
            switchOnTheCamera(mode);
        }
    }

    /**
     * The camera's own mode button; waits until the app shows the mode and has read the camera
     * again after it (the remaining video time, cleared here, shows again), so no read is left.
     */
    private void switchOnTheCamera(String mode) throws InterruptedException {
        // Cleared first, so that the label filling in again proves a read made after the switch
        // rather than one made before it.
        live.videoFreeText.setText("");
        camera.switchMode(mode);
        waitUntil(() -> mode.equals(CameraState.mode) && live.videoFreeText.length() > 0);
    }

    /**
     * performClick runs the listener at once; idling the main looper then runs whatever the
     * listener posted.
     */
    private void click(int id) {
        live.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks until the menu shows, which works from any point in the toggle's cycle.
     */
    private void openMenu() {
        while (!live.menuPanel.isShown()) click(R.id.tv_toggle);
    }

    /**
     * Returns a condition rather than a value, so waitUntil reads the latest toast again on each
     * round and compares it with the resolved string.
     */
    private BooleanSupplier toast(int message) {
        return () -> live.getString(message).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Compares the resource id that the shutter's current drawable was created from, read through
     * its Robolectric shadow.
     */
    private boolean shutterShows(int drawable) {
        return shadowOf(live.shutterButton.getDrawable()).getCreatedFromResId() == drawable;
    }

    /**
     * Joins the latest dialog's title and the text of the first child of dialog_content with ": ",
     * the form the help assertions expect.
     */
    private String dialogText() {
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        return dialog.getTitleText() + ": " + ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0)).getText();
    }

    private void touchShutter(int action) {
        // A single event at (1, 1), inside the shutter, sent through dispatchTouchEvent so that
        // the shutter's touch listener sees it as it would see a finger.
        live.shutterButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /**
     * The first tap starts recording on the camera, sets the state to record and starts the
     * counter; the second tap stops recording and resets the counter to 00:00:00.
     */
    @Test
    public void shutterInVideoModeRecordsCountsAndStops() throws Exception {
        startLive("video");

        click(R.id.iv_shutter);
        waitUntil(() -> camera.isRecording() && "record".equals(CameraState.state));
        waitUntil(() -> !live.recordTimeText.getText().toString().equals("00:00:00"));
        assertTrue(shutterShows(R.drawable.record_pressed));

        click(R.id.iv_shutter);
        waitUntil(() -> !camera.isRecording() && live.recordTimeText.getText().toString().equals("00:00:00"));
        // Counts only movie files, so the assertion concerns what recording added to the card.
        assertEquals(3, camera.files().stream().filter(f -> f.startsWith("DCIM/Movie/")).count());
        assertTrue(shutterShows(R.drawable.btn_record));
    }

    /**
     * Recording is started and stopped on the camera itself, so the app must notice both changes
     * without any tap.
     */
    @Test
    public void recordingStartedAndStoppedOnTheCameraShows() throws Exception {
        startLive("video");

        // The remaining video time shows again once the app has read the camera after the event.
        live.videoFreeText.setText("");
        camera.setRecording(true);
        waitUntil(() -> "record".equals(CameraState.state) && !live.recordTimeText.getText().toString().equals("00:00:00") && live.videoFreeText.length() > 0);
        assertTrue(shutterShows(R.drawable.record_pressed));

        camera.setRecording(false);
        // The expected label is the card's free bytes divided by VIDEO_BYTES_PER_SECOND, as whole
        // seconds, formatted by AppStateManager.formatTime.
        String videoFree = AppStateManager.formatTime(live, (int) (camera.freeBytes() / CameraStandIn.VIDEO_BYTES_PER_SECOND));
        waitUntil(() -> live.recordTimeText.getText().toString().equals("00:00:00") && live.videoFreeText.getText().toString().equals(videoFree));
        assertEquals("idle", CameraState.state);
        assertTrue(shutterShows(R.drawable.btn_record));
    }

    @Test
    public void recordingOnAFullCardShowsNoMoreSpace() throws Exception {
        startLive("video");
        // With a capacity of 0 the camera refuses to record, so the app shows msg_no_more_space
        // and the camera never starts.
        camera.setCapacity(0);

        click(R.id.iv_shutter);
        waitUntil(toast(R.string.msg_no_more_space));
        assertFalse(camera.isRecording());
    }

    /**
     * A photo makes the preview thumbnail appear and sets CameraState.currentFile to a file that
     * exists; tapping the thumbnail opens the camera file viewer.
     */
    @Test
    public void photoShowsItsThumbnailThatOpensInTheViewer() throws Exception {
        startLive("photo");

        click(R.id.iv_shutter);
        waitUntil(() -> live.previewImage.getVisibility() == View.VISIBLE);
        assertEquals(3, camera.files().stream().filter(f -> f.startsWith("DCIM/Photo/")).count());
        assertTrue(CameraState.currentFile.getFile().exists());

        click(R.id.iv_preview);
        waitUntil(() -> DialogDismisser.isCameraFileShowing());
    }

    @Test
    public void holdToCaptureShootsWhileTheShutterIsHeld() throws Exception {
        startLive("photo");
        // The stand-in has no capture-mode setting: the photo mode that shoots while held.
        CameraState.modeInfo = "continue";

        // The camera (its commands are synchronized) answers once the press has registered, as a
        // real camera takes longer than the tap timeout.
        synchronized (camera) {
            touchShutter(MotionEvent.ACTION_DOWN);
            // 200 ms of looper time pass while the finger is still down, so the press counts as
            // held before the camera answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Both flags together mean that shooting began while the shutter was held.
        waitUntil(() -> live.captureInProgress && "capture".equals(CameraState.state));
        touchShutter(MotionEvent.ACTION_UP);
        // The release ends the capture: the state returns to idle, holdingCapture is cleared and
        // the busy overlay is hidden again.
        waitUntil(() -> "idle".equals(CameraState.state) && !live.holdingCapture && live.overlayView.getVisibility() == View.INVISIBLE);
        // The file count is recorded here; the same count at the end shows that the full-card
        // attempt added nothing.
        assertEquals(5, camera.files().size());

        // A full card refuses while the shutter is still held; the release ends the busy overlay.
        camera.setCapacity(0);
        synchronized (camera) {
            touchShutter(MotionEvent.ACTION_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        waitUntil(toast(R.string.msg_no_more_space));
        // The refusal alone does not take down the overlay while the finger is still down.
        assertEquals(View.VISIBLE, live.overlayView.getVisibility());
        touchShutter(MotionEvent.ACTION_UP);
        waitUntil(() -> !live.holdingCapture && live.overlayView.getVisibility() == View.INVISIBLE);
        assertEquals(5, camera.files().size());
    }

    @Test
    public void recordAndCaptureButtonsSwitchTheCameraAndItsOwnSwitchShows() throws Exception {
        startLive("video");

        openMenu();
        click(R.id.iv_capture);
        // iv_capture switches the camera to photo, gives the shutter the capture icon and closes
        // the menu.
        waitUntil(() -> camera.mode().equals("photo") && shutterShows(R.drawable.btn_capture));
        assertFalse(live.menuPanel.isShown());
        openMenu();
        click(R.id.iv_record);
        waitUntil(() -> camera.mode().equals("video") && shutterShows(R.drawable.btn_record));

        // A switch made on the camera is picked up by the app, and both CameraState.mode and the
        // shutter icon follow it.
        camera.switchMode("photo");
        waitUntil(() -> "photo".equals(CameraState.mode) && shutterShows(R.drawable.btn_capture));

        // Recording started with the camera's own button after the tap, before the camera takes
        // the switch (its commands are synchronized): the camera refuses it.
        switchOnTheCamera("video");
        synchronized (camera) {
            openMenu();
            click(R.id.iv_capture);
            camera.setRecording(true);
        }
        // The camera's refusal reaches the user as msg_setting_fail.
        waitUntil(toast(R.string.msg_setting_fail));
        // Once the app knows that the camera records, it sends no switch.
        waitUntil(() -> "record".equals(CameraState.state));
        openMenu();
        click(R.id.iv_capture);
        // The refusal now comes from the app itself, as msg_camera_busy.
        waitUntil(toast(R.string.msg_camera_busy));
        // Stopped so that the camera is not left recording when the test ends.
        camera.setRecording(false);
    }

    @Test
    public void remainingVideoTimeLabelFollowsTheCard() throws Exception {
        startLive("video");
        // Right after connecting, the label already matches the free card space in video seconds.
        assertEquals(AppStateManager.formatTime(live, (int) (camera.freeBytes() / CameraStandIn.VIDEO_BYTES_PER_SECOND)), live.videoFreeText.getText().toString());

        // The value is built from one hour of video at VIDEO_BYTES_PER_SECOND plus 64 × 1024 ×
        // 1024 bytes, less the current free bytes. The 3600L literal keeps the product in long, so
        // it cannot overflow int.
        camera.setCapacity(3600L * CameraStandIn.VIDEO_BYTES_PER_SECOND + 64L * 1024 * 1024 - camera.freeBytes());
        // Asks the app to read the camera again, so that the new capacity reaches the label.
        AppStateManager.refreshState(false);
        waitUntil(() -> live.videoFreeText.getText().toString().equals("01:00:00"));
    }

    @Test
    public void controlsToggleHelpSideMenuOverlayMessagesAndSignal() throws Exception {
        startLive("video");

        // The cycle runs from the options panel, to the menu panel with options hidden, to
        // neither.
        click(R.id.tv_toggle);
        assertEquals(View.VISIBLE, live.optionsPanel.getVisibility());
        click(R.id.tv_toggle);
        assertTrue(live.menuPanel.isShown());
        assertEquals(View.INVISIBLE, live.optionsPanel.getVisibility());
        click(R.id.tv_toggle);
        assertFalse(live.menuPanel.isShown() || live.optionsPanel.isShown());

        SideMenuFragment menu = (SideMenuFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
        click(R.id.tv_help_video_photo);
        // The video help shows the current resolution, as translated by the side menu, followed by
        // the off item.
        assertEquals(live.getString(R.string.dlg_video) + ": " + live.getString(R.string.dlg_video_info, menu.translateOption(CameraState.resolution), live.getString(R.string.item_off)), dialogText());
        click(R.id.tv_help_mode);
        assertEquals(live.getString(R.string.dlg_video) + ": " + live.getString(R.string.dlg_video_mode), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // A non-zero position set by hand shows that the side-menu button resets the selection to
        // 0.
        menu.selectedPosition = 5;
        click(R.id.iv_sidemenu);
        assertEquals(0, menu.selectedPosition);

        // The looper is idled before each check, so that any work posted by showBusy or hideBusy
        // has run.
        AppStateManager.showBusy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, live.overlayView.getVisibility());
        AppStateManager.hideBusy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, live.overlayView.getVisibility());

        AppStateManager.showMessage(live, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // An RSSI of -50 dBm, broadcast as RSSI_CHANGED, must show as signal level 4.
        shadowOf(wifiInfo).setRssi(-50);
        app.sendBroadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live.getString(R.string.format_wifi_signal, 4), live.signalText.getText().toString());
    }

    @Test
    public void folderButtonOpensTheCameraFolder() throws Exception {
        startLive("video");

        openMenu();
        click(R.id.iv_folder);
        assertTrue(FileFragment.isActive());
        assertTrue(FileFragment.isCameraSide());
    }

    @Test
    public void offlineButtonsSayNoConnectionAndTheFolderIsThePhones() throws Exception {
        startLive(null);

        // Resetting toasts before each click means each check sees only the toast from that
        // button.
        for (int id : new int[] {R.id.iv_shutter, R.id.iv_record, R.id.iv_capture}) {
            ShadowToast.reset();
            click(id);
            assertEquals(live.getString(R.string.msg_camera_no_connect), ShadowToast.getTextOfLatestToast());
        }
        // Offline, the folder button uses the phone's folder: while the folder is missing it shows
        // msg_no_files, and once it exists it opens the browser on the phone side.
        File phoneFolder = new File(MyApplication.phoneFolder);
        assertFalse(phoneFolder.exists());
        click(R.id.iv_folder);
        assertEquals(live.getString(R.string.msg_no_files), ShadowToast.getTextOfLatestToast());

        assertTrue(phoneFolder.mkdirs());
        click(R.id.iv_folder);
        assertTrue(FileFragment.isActive());
        assertFalse(FileFragment.isCameraSide());
    }
}
