/*
 * Opens the settings dialogs through CameraSettingsDialog.show on a Robolectric-built
 * MainActivity, works their views, then checks the camera's stored values, the toast shown at the
 * end of each task, and the phone's Wi-Fi state. start joins the camera network through CameraWifi
 * and starts CameraStandIn. When connected, it also waits until the activity's progress dialog
 * closes, then clears earlier toasts. idle sleeps, then runs the main looper, so background work
 * can post its results before the next check. tearDown stops the camera and destroys the activity,
 * so the next test starts clean.
 */
package com.zenlavik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.fusionnextov.nv.camera.R;
import com.zenlavik.CameraWifi;
import com.zenlavik.MainActivity;
import com.zenlavik.MyApplication;
import com.zenlavik.stub.CameraStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The setting dialogs as the side menu and the live view open them, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsDialogTest {
    /**
     * The card starts empty, so CameraStandIn fills it with its sample files.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    CameraStandIn camera;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @After
    public void tearDown() {
        if (camera != null) camera.stop();
        if (controller != null) {
            // The activity is finished before its lifecycle is driven to destroy.
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    /** MainActivity on the camera's Wi-Fi (gateway 127.0.0.1), connected when the stand-in runs. */
    private void start(boolean connected) throws Exception {
        // The SSID is quoted, as in WifiManager's configured networks (see the "\"CAM-2\"" check);
        // the flag sets whether the phone counts as connected.
        CameraWifi.join("\"CAM-1\"", connected);
        // The camera runs even for start(false); those tests check that the app leaves it alone.
        camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        // Destroyed at the test's end, so it hears no later test's camera.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Up to 200 passes of at least 50 ms, about 10 s, for connect's progress dialog to close;
        // skipped when not connected.
        for (int i = 0; i < 200 && connected && activity.progressDialog.isShowing(); i++) {
            idle();
        }
        idle();
        // Toasts from connecting are dropped, so toast() sees only the ones from the test's own
        // action.
        ShadowToast.reset();
    }

    private void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActionDialog open(int id, String param) {
        CameraSettingsDialog.show(activity, id, param);
        // show creates the dialog, so the latest dialog is the one just opened.
        return (ActionDialog) ShadowDialog.getLatestDialog();
    }

    private View content(Dialog dialog) {
        // The dialog's option view is the first child of dialog_content: a ListView for choices, a
        // DatePicker or TimePicker for the clock.
        return ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
    }

    private void pick(ActionDialog dialog, int row) {
        shadowOf((ListView) content(dialog)).performItemClick(row);
    }

    private void ok(Dialog dialog) {
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    /** Waits for the toast a setting task shows at its end. */
    private String toast() throws InterruptedException {
        // Waits about 10 s at most; returns null if no toast came.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void choiceSendsThePickedOptionToTheCamera() throws Exception {
        start(true);
        // Dialog 0 is the auto power-off choice, with "on" as its first row.
        ActionDialog dialog = open(0, null);
        assertEquals(activity.getString(R.string.item_on), ((ListView) content(dialog)).getItemAtPosition(0));
        pick(dialog, 2);
        ok(dialog);

        assertEquals(activity.getString(R.string.msg_setting_success), toast());
        // The picked row's index becomes the stored code: row 2 gives "2".
        assertEquals("2", camera.setting("auto_poweroff"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clockTakesThePickedDateThenTime() throws Exception {
        start(true);
        ActionDialog dialog = open(6, null);
        // Row 1 leads on to a date dialog and then a time dialog.
        pick(dialog, 1);
        ok(dialog);
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) content(date)).updateDate(2025, 4, 17);
        ok(date);
        Dialog time = ShadowDialog.getLatestDialog();
        assertNotSame(date, time);
        ((TimePicker) content(time)).setCurrentHour(9);
        ((TimePicker) content(time)).setCurrentMinute(30);
        ok(time);

        assertEquals(activity.getString(R.string.msg_setting_success), toast());
        assertEquals("2025-05-17", camera.setting("camera_date"));
        assertEquals("09:30:00", camera.setting("camera_time"));
        // Setting the clock by hand turns off the clockAutoSet preference.
        assertFalse(MyApplication.getPreferences().getBoolean("clockAutoSet", true));
    }

    @Test
    public void wifiSetsTheCameraNetworkAndThePhoneJoinsIt() throws Exception {
        start(true);
        // The param is the camera's current network name, which fills the SSID field.
        ActionDialog dialog = open(7, "CAM-1");
        ((EditText) dialog.findViewById(R.id.wifi_ssid)).setText("CAM-2");
        ((EditText) dialog.findViewById(R.id.wifi_password)).setText("secret123");
        // This dialog applies its changes through the negative button.
        dialog.findViewById(R.id.dialog_negative).performClick();

        assertEquals(activity.getString(R.string.msg_setting_success), toast());
        assertEquals("CAM-2", camera.setting("wifi_ssid"));
        assertEquals("secret123", camera.setting("wifi_password"));
        // Up to 100 passes for the activity to show that the phone is changing networks.
        for (int i = 0; i < 100 && activity.txtSecond.getText().length() == 0; i++) {
            idle();
        }
        assertEquals(activity.getString(R.string.msg_wifi_switching), activity.txtSecond.getText().toString());
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals("\"CAM-2\"", wifi.getConfiguredNetworks().get(0).SSID);
    }

    @Test
    public void confirmedFormatEmptiesTheCard() throws Exception {
        start(true);
        // Dialog 11 formats the card once confirmed; the read-only sample goes too.
        ok(open(11, null));

        assertEquals(activity.getString(R.string.msg_setting_success), toast());
        assertTrue(camera.files().isEmpty());
    }

    @Test
    public void clearStorageEmptiesThePhoneFolder() throws Exception {
        // Clearing the phone's storage needs no camera.
        start(false);
        File kept = new File(MyApplication.phoneFolder, "a.mp4");
        kept.getParentFile().mkdirs();
        kept.createNewFile();
        ok(open(12, null));
        // The progress dialog shows while the task runs and is set to null once it ends.
        assertTrue(CameraSettingsDialog.progressDialog.isShowing());

        assertEquals(activity.getString(R.string.msg_setting_success), toast());
        assertEquals(0, new File(MyApplication.storagePath).list().length);
        assertSame(null, CameraSettingsDialog.progressDialog);
    }

    @Test
    public void withoutTheCameraNothingIsSentAndTheUserIsTold() throws Exception {
        // The app is not connected, so confirming the format must leave every card file in place.
        start(false);
        int files = camera.files().size();
        ok(open(11, null));

        assertEquals(activity.getString(R.string.msg_camera_no_connect), toast());
        assertEquals(files, camera.files().size());
    }

    /** The camera leaves its network's name empty: the dialog starts with the phone's network. */
    @Test
    public void wifiDialogStartsWithTheNetworkThePhoneIsOn() throws Exception {
        start(false);
        // Two network names in turn show that the field follows the phone's current network rather
        // than a fixed value.
        for (String network : new String[] {"CAM-1", "CAM-2"}) {
            CameraWifi.join(network, true);
            assertEquals(network, ((EditText) open(7, "").findViewById(R.id.wifi_ssid)).getText().toString());
        }
    }

    @Test
    public void wifiNameMustHave1To32Characters() throws Exception {
        start(false);
        ActionDialog dialog = open(7, null);
        EditText ssid = (EditText) dialog.findViewById(R.id.wifi_ssid);
        ((EditText) dialog.findViewById(R.id.wifi_password)).setText("12345678");
        View apply = dialog.findViewById(R.id.dialog_negative);

        ssid.setText("");
        assertFalse(apply.isEnabled());
        ssid.setText("a");
        assertTrue(apply.isEnabled());
        // The 32-character name is the longest allowed; the next one has 33.
        ssid.setText("abcdefghijklmnopqrstuvwxyz012345");
        assertTrue(apply.isEnabled());
        ssid.setText("abcdefghijklmnopqrstuvwxyz0123456");
        assertFalse(apply.isEnabled());
    }

    @Test
    public void wifiPasswordMustHave8To32Characters() throws Exception {
        start(false);
        ActionDialog dialog = open(7, "CAM-1");
        EditText password = (EditText) dialog.findViewById(R.id.wifi_password);
        View apply = dialog.findViewById(R.id.dialog_negative);

        // Seven characters are one short of the 8 the password needs.
        password.setText("1234567");
        assertFalse(apply.isEnabled());
        password.setText("12345678");
        assertTrue(apply.isEnabled());
        password.setText("abcdefghijklmnopqrstuvwxyz012345");
        assertTrue(apply.isEnabled());
        password.setText("abcdefghijklmnopqrstuvwxyz0123456");
        assertFalse(apply.isEnabled());
    }

    @Test
    public void live720IsRefusedWhileTheCameraRecords1080() throws Exception {
        start(true);
        // The camera's stored live_resolution is set directly to "1".
        camera.set("live_resolution", "1");
        ActionDialog dialog = open(4, "WVGA");
        // Picking row 0 is refused at once with a toast, and confirming is refused again, so the
        // stored value stays "1".
        pick(dialog, 0);
        assertEquals(activity.getString(R.string.msg_camera_not_support_1080), toast());
        ShadowToast.reset();
        ok(dialog);

        assertEquals(activity.getString(R.string.msg_camera_not_support_1080), toast());
        assertEquals("1", camera.setting("live_resolution"));
    }
}
