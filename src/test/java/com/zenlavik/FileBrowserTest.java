/*
 * Robolectric tests of the file browser that the live view's folder button opens, run against a
 * CameraStandIn that serves a temporary card. setUp joins a named Wi-Fi network, stores the drawer
 * preference, starts the camera and the activity, and waits for the progress dialog to close.
 * openCameraFolder clicks the folder button and waits until the first tab's FileBrowser has items.
 * Tests read the grid through row, which maps a position to the GridItemHolder tagged on its
 * visible child. tearDown closes the shared viewer and the activity before stopping the camera.
 */
package com.zenlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fusionnextov.nv.camera.R;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.media.MediaFile;
import com.zenlavik.stub.CameraStandIn;
import com.zenlavik.widget.CameraSettingsDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file browser against the camera stand-in: opened from the live view's folder button.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * Each test gets a new empty folder that CameraStandIn fills as its card; addFile copies
     * sample files within it.
     */
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    CameraStandIn camera;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The SSID is quoted, as Android reports the name of a known network.
        CameraWifi.join("\"CAM-1\"", true);
        // Written before the activity is built, so the activity reads it during setup.
        MyApplication.getPreferences().edit().putBoolean("navigation_drawer_learned", true).commit();
        camera = CameraStandIn.start("127.0.0.1", card.getRoot());
        // The camera is started first, so the activity finds it at the gateway while setting up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return !activity.progressDialog.isShowing(); } });
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The viewer is kept in a static: none is left open for the next test.
            DialogDismisser.showDialog(false, false, 0, null);
            activity.finish();
            controller.pause().stop().destroy();
        }
        camera.stop();
    }

    /**
     * This helper never fails by itself. After at most 100 rounds of idling and 50 ms sleeps
     * (about 5 s), it idles once more and returns, and each test asserts afterwards.
     */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the background work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FileFragment openCameraFolder() throws Exception {
        AppStateManager live = (AppStateManager) activity.getSupportFragmentManager().findFragmentByTag("LiveFragment");
        // performClick is used directly, and the idle after it lets the fragment transaction run.
        live.folderButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final FileFragment files = (FileFragment) activity.getSupportFragmentManager().findFragmentByTag("FileFragment");
        // Opening counts as done once the all-files tab lists anything, because the card holds
        // files from the start.
        waitUntil(new Callable<Boolean>() { public Boolean call() { return browser(files, 0).items.size() > 0; } });
        return files;
    }

    private FileBrowser browser(FileFragment files, int tab) {
        return (FileBrowser) files.fileFragments.get(tab);
    }

    /**
     * Only visible rows have child views, so the position is made relative to the first visible
     * one; the holder is that child's tag.
     */
    private GridItemHolder row(FileBrowser browser, int position) {
        GridView grid = browser.gridView;
        return (GridItemHolder) grid.getChildAt(position - grid.getFirstVisiblePosition()).getTag();
    }

    private FileFragment fileFragment() {
        return (FileFragment) activity.getSupportFragmentManager().findFragmentByTag("FileFragment");
    }

    /** Rows of the grid: a date header filling the first row, then the files, newest first. */
    @Test
    public void cameraFolderShowsFilesUnderTheirDateByTab() throws Exception {
        FileFragment files = openCameraFolder();
        FileBrowser all = browser(files, 0);

        // Position 0 is the date header.
        assertEquals("2024-01-01", row(all, 0).txtFirst.getText().toString());
        // The first file sits at 3 because the header fills the first row; the JPG shows no lock
        // and the MOV at 5 shows one.
        assertEquals("2024_0101_103100_004.JPG", all.items.get(3).name);
        assertEquals(View.GONE, row(all, 3).imgLock.getVisibility());
        assertEquals("2024_0101_101500_002.MOV", all.items.get(5).name);
        assertEquals(View.VISIBLE, row(all, 5).imgLock.getVisibility());

        files.tabLayout.getTabImage(1).performClick();
        final FileBrowser videos = browser(files, 1);
        // The tab waits until its five items are listed and the clip's duration has been read,
        // which happens once it is no longer negative.
        waitUntil(new Callable<Boolean>() { public Boolean call() { return videos.items.size() == 5 && videos.items.get(3).duration >= 0; } });
        assertEquals(1, files.currentTab);
        assertEquals("2024_0101_101500_002.MOV", videos.items.get(3).name);
        // A five-second clip shows as 0:05.
        assertEquals("0:05", row(videos, 3).txtDuration.getText().toString());

        // Tapping the second clip opens the shared viewer as a camera file.
        row(videos, 4).root.performClick();
        assertTrue(DialogDismisser.isDialogShowing());
        assertTrue(DialogDismisser.isCameraFileShowing());
    }

    /** The open camera folder follows a format of the card, and gives way to the live view offline. */
    @Test
    public void openCameraFolderFollowsAFormatThenAWifiLoss() throws Exception {
        final FileFragment files = openCameraFolder();
        // Confirming this settings dialog with its positive button empties the card, and the open
        // browser follows.
        CameraSettingsDialog.show(activity, 11, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return browser(files, 0).items.isEmpty(); } });
        assertTrue(browser(files, 0).items.isEmpty());
        assertTrue(camera.files().isEmpty());

        // Wi-Fi is reported as disabled: the browser fragment is removed, the link is down and the
        // live view hides its remaining time.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        waitUntil(new Callable<Boolean>() { public Boolean call() { return fileFragment() == null; } });
        assertFalse(NetworkState.isConnected(false));
        AppStateManager live = (AppStateManager) activity.getSupportFragmentManager().findFragmentByTag("LiveFragment");
        assertEquals(View.INVISIBLE, live.videoFreeText.getVisibility());
    }

    /** A card file copied from a sample, made on another day ("yyyy/MM/dd HH:mm"). */
    private void addFile(String path, String sample, String time) throws Exception {
        File file = new File(card.getRoot(), path);
        // Copying a sample gives the new path real content that the camera can serve.
        Files.copy(new File(card.getRoot(), sample).toPath(), file.toPath());
        // The time is parsed in the default time zone; setLastModified returns false if the file
        // system refuses, and the assert catches that.
        assertTrue(file.setLastModified(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(time).getTime()));
    }

    /** A day whose files leave its row part empty: the next day's header starts below their tiles. */
    @Test
    public void gridRowsOfTwoDaysShowEveryTileWhole() throws Exception {
        // Two files on one day and one on the day before, all backdated so that they sort ahead of
        // the card's own files.
        addFile("DCIM/Movie/2024_0315_090000_010.MOV", "DCIM/Movie/2024_0101_100000_001.MOV", "2024/03/15 09:00");
        addFile("DCIM/Photo/2024_0315_091000_011.JPG", "DCIM/Photo/2024_0101_103000_003.JPG", "2024/03/15 09:10");
        addFile("DCIM/Movie/2024_0314_090000_012.MOV", "DCIM/Movie/2024_0101_100000_001.MOV", "2024/03/14 09:00");
        FileBrowser all = browser(openCameraFolder(), 0);

        // The first day's two files fill positions 3 and 4, position 5 pads the row, and so the
        // second header starts a fresh row at 6.
        assertEquals("2024-03-15", all.items.get(0).path);
        assertEquals("2024-03-14", all.items.get(6).path);
        View nextDay = all.gridView.getChildAt(6);
        // Both tiles end at or above the next header's top, so the header overlaps neither of
        // them.
        assertTrue(all.gridView.getChildAt(3).getBottom() <= nextDay.getTop());
        assertTrue(all.gridView.getChildAt(4).getBottom() <= nextDay.getTop());
    }

    /** In select mode a tap on a selected tile's mark unselects it, as on the tile, and downloads nothing. */
    @Test
    public void tapOnTheSelectMarkTogglesTheTile() throws Exception {
        FileBrowser all = browser(openCameraFolder(), 0);
        MediaFile photo = all.items.get(4);
        // The long press enters select mode with this photo selected, and the idle lets the grid
        // rebind its tiles.
        row(all, 4).root.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridItemHolder tile = row(all, 4);
        assertEquals(View.VISIBLE, tile.imgDownload.getVisibility());
        // The mark has no click listener of its own, so a tap on it must be handled through the
        // tile.
        assertFalse(tile.imgDownload.hasOnClickListeners());

        // The centre of the mark in its parent's coordinates; the down and up events are sent to
        // the tile at that point.
        float x = tile.imgDownload.getLeft() + tile.imgDownload.getWidth() / 2f, y = tile.imgDownload.getTop() + tile.imgDownload.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tile.root.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        }
        waitUntil(new Callable<Boolean>() { public Boolean call() { return !photo.selected; } });
        assertFalse(photo.selected);
        // No local copy appears, so the tap only toggled the selection.
        assertFalse(new File(MyApplication.localPath, photo.name).exists());
    }

    /** A camera photo that is not on the phone shows in the viewer as itself, not as its thumbnail. */
    @Test
    public void cameraPhotoOpensInTheViewerAsTheCameraHoldsIt() throws Exception {
        FileBrowser all = browser(openCameraFolder(), 0);
        // Position 3 is a photo that has not been downloaded; the viewer must end up showing it at
        // the camera file's full 640 by 480.
        row(all, 3).root.performClick();
        final ImageView image = (ImageView) DialogDismisser.dialog.findViewById(R.id.img_view);
        waitUntil(new Callable<Boolean>() { public Boolean call() { return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 640; } });
        assertEquals(640, image.getDrawable().getIntrinsicWidth());
        assertEquals(480, image.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void listModeIsKeptAsFileMode() throws Exception {
        FileFragment files = openCameraFolder();
        // right3 switches to list mode: 1 is stored under fileMode and the grid drops to one
        // column.
        files.actionBar.getRight3Image().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MyApplication.getPreferences().getInt("fileMode", 0));
        assertEquals(1, browser(files, 0).gridView.getNumColumns());
    }

    /** Thumbnails come from the camera; the badge downloads the photo into the phone folder. */
    @Test
    public void photoDownloadsToThePhoneAndItsBadgeGoes() throws Exception {
        final FileBrowser all = browser(openCameraFolder(), 0);
        final MediaFile photo = all.items.get(4);
        // Thumbnails are fetched on their own into the photo's localFile, and the test waits for
        // that before checking the tile.
        waitUntil(new Callable<Boolean>() { public Boolean call() { return photo.localFile().exists(); } });
        assertTrue(row(all, 4).img.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, row(all, 4).imgDownload.getVisibility());

        // The badge starts a download of the full photo into MyApplication.localPath.
        row(all, 4).imgDownload.performClick();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return photo.isDownloaded(); } });

        // An equal byte length to the card's file shows that the whole photo arrived, not just its
        // thumbnail.
        assertEquals(new File(card.getRoot(), "DCIM/Photo/" + photo.name).length(), new File(MyApplication.localPath, photo.name).length());
        // The badge goes INVISIBLE rather than GONE, so it keeps its place in the tile.
        assertEquals(View.INVISIBLE, row(all, 4).imgDownload.getVisibility());
    }

    /** A long press selects; img1 selects all; img3 deletes on the camera what it may. */
    @Test
    public void selectedFilesAreDeletedOnTheCamera() throws Exception {
        final FileFragment files = openCameraFolder();
        FileBrowser all = browser(files, 0);
        row(all, 3).root.performLongClick();

        // Select mode shows the control bar and hides right2.
        assertTrue(FileFragment.isSelectMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_ctrl).getVisibility());
        assertEquals(View.GONE, files.actionBar.getRight2Image().getVisibility());
        assertTrue(all.items.get(3).selected);

        // img1 selects every item, up to the one at 6.
        files.img1.performClick();
        assertTrue(all.items.get(6).selected);
        // img3 deletes the selection on the camera; waiting ends once one file is left and select
        // mode is over.
        files.img3.performClick();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return camera.files().size() == 1 && !FileFragment.isSelectMode(); } });

        // The file left is CameraStandIn.READ_ONLY_SAMPLE, which the camera does not delete.
        assertEquals(CameraStandIn.READ_ONLY_SAMPLE, camera.files().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_ctrl).getVisibility());
    }

    /** Back leaves select mode first, and only then the file browser. */
    @Test
    public void backLeavesSelectModeThenReturnsToTheLiveView() throws Exception {
        FileFragment files = openCameraFolder();
        // right2 enters select mode without a long press.
        files.actionBar.getRight2Image().performClick();
        assertTrue(FileFragment.isSelectMode());

        // The first back only leaves select mode, and the browser stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FileFragment.isSelectMode());
        assertNotNull(fileFragment());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fileFragment());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LiveFragment"));
    }

    /** In the phone folder a subfolder opens, and back goes up to where it was opened from. */
    @Test
    public void backGoesUpFromAPhoneSubfolder() throws Exception {
        // Created under MyApplication.localPath before the browser opens, so the phone side lists
        // the folder.
        new File(MyApplication.localPath, "trip").mkdirs();
        new File(MyApplication.localPath, "trip/a.JPG").createNewFile();
        // right1 switches from the camera's folder to the phone's.
        openCameraFolder().actionBar.getRight1Image().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final FileFragment phone = fileFragment();
        assertFalse(phone.cameraSide);
        waitUntil(new Callable<Boolean>() { public Boolean call() { return browser(phone, 0).items.size() == 1; } });

        // The only item is the folder, with no date header in front of it; tapping it pushes it
        // onto the path stack, which makes two entries.
        row(browser(phone, 0), 0).root.performClick();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return phone.fileSelector.getPathStack().size() == 2; } });
        // Inside the subfolder, a header fills the first row, so its one file sits at 3.
        assertEquals("a.JPG", browser(phone, 0).items.get(3).name);

        // Back pops the path stack and goes up before it would leave the browser.
        activity.onBackPressed();
        waitUntil(new Callable<Boolean>() { public Boolean call() { return browser(phone, 0).items.get(0).folder; } });
        assertEquals("trip", browser(phone, 0).items.get(0).name);
        assertEquals(1, phone.fileSelector.getPathStack().size());
    }
}
