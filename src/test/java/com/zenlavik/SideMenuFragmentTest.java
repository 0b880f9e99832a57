package com.zenlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fusionnextov.nv.camera.R;
import com.zenlavik.stub.CameraStandIn;
import com.zenlavik.util.DeviceStore;
import com.zenlavik.widget.ActionDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

/**
 * The side menu of MainActivity as the app starts it, against the camera stand-in at the Wi-Fi
 * gateway 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    CameraStandIn camera;
    ActivityController<MainActivity> controller;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow supplies the scan results in the first test.
     */
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    @After
    public void tearDown() {
        if (camera != null) camera.stop();
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start(boolean withCamera) throws Exception {
        if (withCamera) {
            camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        }
        CameraWifi.join(null, true);
        // Destroyed at the test's end, so it hears no later test's camera.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Up to 200 rounds of 50 ms (about 10 s) for the connect dialog to close. Sleeping lets
        // other threads work, and idling runs what they queued on the main looper.
        for (int i = 0; i < 200 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Waits for the menu's worker until group `position` is open. */
    private MenuExpandableAdapter waitForGroup(MainActivity activity, int position) throws Exception {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv);
        // The group count is checked first, so isGroupExpanded is only asked about a group that
        // exists.
        for (int i = 0; i < 200 && !(list.getExpandableListAdapter().getGroupCount() > position && list.isGroupExpanded(position)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserted after the loop, so a timeout fails here rather than in the caller.
        assertTrue(list.isGroupExpanded(position));
        return (MenuExpandableAdapter) list.getExpandableListAdapter();
    }

    /** The drawer slides as the screen is drawn: a second of frames. */
    private void slide(MainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms move the looper clock 960 ms, and the decor view is drawn into the
        // 320×480 bitmap after each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private String value(MenuExpandableAdapter menu, int group, int child) {
        // A new row is inflated with no view to reuse, and its value column is read.
        View row = menu.getChildView(group, child, false, null, null);
        return ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void drawerOpensOnStartAndTheSettingsButtonShowsTheCameraSettings() throws Exception {
        MainActivity activity = start(true);
        assertTrue(SideMenuFragment.isDrawerOpen());

        // A scan finds the camera met before (its MAC is known) and a network that is no camera.
        DeviceStore.getInstance(app).put("127.0.0.1", "aa:bb:cc:00:00:01");
        shadowOf(wifi).setScanResults(Arrays.asList(
            ShadowScanResult.newInstance("CARDV", "aa:bb:cc:00:00:01", "", -50, 2412),
            ShadowScanResult.newInstance("HOME", "11:22:33:44:55:66", "", -40, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        activity.findViewById(R.id.iv_settings).performClick();
        // Group 5 exists only with the camera connected; offline, the menu has five groups.
        MenuExpandableAdapter menu = waitForGroup(activity, 5);
        // networks keeps CARDV and drops HOME, whose BSSID is not in the device store.
        assertEquals(Arrays.asList("CARDV"), menu.networks);
        assertEquals(activity.getString(R.string.dlg_language), menu.getChild(5, 1));
        assertEquals(activity.getString(R.string.item_en), value(menu, 5, 1));
        // The storage row shows the storage folder's size, computed by the fragment's own
        // folderSize and formatSize.
        assertEquals(menu.fragment.formatSize(menu.fragment.folderSize(new File(MyApplication.storagePath))), value(menu, 4, 0));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv);
        // performItemClick takes a flat list index, so the packed position of group 5, child 1 is
        // converted; with groups expanded, the flat index differs from the child index.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 1));
        list.performItemClick(null, row, 1);
        // The language row opens an ActionDialog titled with the language label.
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_language), dialog.getTitleText());
    }

    @Test
    public void offlineTheSettingsButtonShowsWhatNeedsNoCameraAndTheMenuButtonTheLiveView() throws Exception {
        MainActivity activity = start(false);

        activity.findViewById(R.id.iv_settings).performClick();
        MenuExpandableAdapter menu = waitForGroup(activity, 4);
        // Groups 0 to 4 only; offline, the last one holds clear storage, which needs no camera.
        assertEquals(5, menu.getGroupCount());
        assertEquals(activity.getString(R.string.dlg_clear_storage), menu.getChild(4, 0));

        // Back closes the open drawer, and slide lets the animation run out before the check.
        activity.onBackPressed();
        slide(activity);
        assertFalse(SideMenuFragment.isDrawerOpen());
        // The menu button opens the drawer again, with the live view fragment behind it.
        activity.findViewById(R.id.iv_sidemenu).performClick();
        slide(activity);
        assertTrue(SideMenuFragment.isDrawerOpen());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LiveFragment").isVisible());
        // Opened by the user once, the drawer no longer opens by itself on the next start.
        assertTrue(MyApplication.getPreferences().getBoolean("navigation_drawer_learned", false));
        // A new MainActivity built after the flag is stored does not open the drawer by itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SideMenuFragment.isDrawerOpen());
    }
}
