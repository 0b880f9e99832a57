package com.zenlavik.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlavik.stub.CameraStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera API, through RemoteCamera as the app calls it, against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCameraTest {
    /**
     * VIDEO is the first sample: 12 s × 4096 bytes per second = 49152 bytes, the size that
     * queryFolder reports for it.
     */
    static final String HOST = "127.0.0.1";
    static final String VIDEO = "2024_0101_100000_001.MOV";
    static final String PHOTO = "2024_0101_103000_003.JPG";

    /**
     * A new folder per test has no DCIM folder yet, so CameraStandIn builds the four sample files
     * again each time.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    CameraStandIn camera;
    RemoteCamera rc;
    Recorder recorder = new Recorder();
    HashMap connected;

    @Before
    public void setUp() throws Exception {
        // The camera must be listening before connect; noCameraGivesMinus2 shows what happens when
        // it is not.
        camera = CameraStandIn.start(HOST, tmp.newFolder("card"));
        rc = RemoteCamera.getInstance(RuntimeEnvironment.getApplication(), HOST);
        // The listener is added before connect, so everything posted from connect onward is
        // recorded.
        rc.addListener(recorder);
        connected = rc.connect(HOST, true);
    }

    @After
    public void tearDown() {
        rc.removeListener(recorder);
        rc.disconnect();
        camera.stop();
    }

    @Test
    public void connectsAndReadsAndWritesSettings() {
        assertEquals(0, connected.get("error"));
        assertEquals("Novatek", connected.get("model"));
        assertEquals("CAM-STANDIN-1.0", connected.get("fw_ver"));
        HashMap info = rc.getCameraInfo();
        assertEquals("EN", info.get("language"));
        assertEquals("inserted", info.get("card_status"));

        // The app passes "FR", but the camera stores the code "1", and getCameraInfo turns that
        // code back into "FR".
        assertEquals(0, rc.setParam("language", "FR").get("error"));
        assertEquals("1", camera.setting("language"));
        assertEquals("FR", rc.getCameraInfo().get("language"));
        // The camera treats battery_level as read-only, and setParam answers -5 for it.
        assertEquals(-5, rc.setParam("battery_level", "full").get("error"));
    }

    @Test
    public void listsAndDownloadsFiles() throws Exception {
        // Each entry maps a file name to "size|time", with "|readonly" added for the read-only
        // sample; 002 is 5 s × 4096 = 20480 bytes.
        HashMap files = rc.queryFolder("/DCIM/");
        assertEquals("49152|2024-01-01 10:00:00", files.get(VIDEO));
        assertEquals("20480|2024-01-01 10:15:00|readonly", files.get("2024_0101_101500_002.MOV"));
        // The photo's size depends on the JPEG encoder, so only its time is checked.
        assertTrue(((String) files.get(PHOTO)).endsWith("|2024-01-01 10:30:00"));

        File dest = new File(tmp.getRoot(), "phone/" + VIDEO);
        rc.downloadFile("v", dest, "/DCIM/" + VIDEO, false, 0, false);
        // No file of that name exists on the card, so this download's only status is "fail".
        rc.downloadFile("gone", new File(tmp.getRoot(), "phone/x.MOV"), "/DCIM/x.MOV", false, 0, false);
        File thumb = new File(tmp.getRoot(), "thumbs/" + PHOTO);
        // Thumbnail progress arrives through onIdrProgress rather than onProgress.
        rc.downloadThumbnail("t", thumb, "/DCIM/" + PHOTO, true, 0);

        List<String> video = recorder.statuses(recorder.progress, "v");
        assertEquals("downloading", video.get(0));
        assertEquals("downloaded", video.get(video.size() - 1));
        assertArrayEquals(Files.readAllBytes(new File(camera.folder(), "DCIM/Movie/" + VIDEO).toPath()), Files.readAllBytes(dest.toPath()));
        assertEquals("fail", recorder.statuses(recorder.progress, "gone").get(0));
        assertEquals("downloaded", recorder.statuses(recorder.idr, "t").get(0));
        byte[] jpeg = Files.readAllBytes(thumb.toPath());
        // A JPEG starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void takesPhotoRecordsDeletesAndFormats() throws Exception {
        // The camera refuses a capture with -1 unless it is in photo mode.
        assertEquals(0, rc.setParam("mode", "photo").get("error"));
        HashMap photo = rc.takePhoto();
        assertEquals(0, photo.get("error"));
        // "param" holds the photo's path; removing "/DCIM/" leaves the key that queryFolder uses.
        String name = ((String) photo.get("param")).substring("/DCIM/".length());
        assertTrue(rc.queryFolder("/DCIM/").containsKey(name));

        assertEquals(0, rc.setParam("mode", "video").get("error"));
        assertEquals(0, rc.startRecording().get("error"));
        // The camera counts whole seconds (elapsed ms / 1000), so a wait of more than 1000 ms
        // makes the reported time at least 1.
        Thread.sleep(1100);
        assertTrue((Integer) rc.getRecordingTime().get("param") >= 1);
        assertEquals(0, rc.stopRecording().get("error"));
        // The four samples plus one photo and one video make 6 files; the map also holds one entry
        // that is not a file, as the size of 1 after formatting shows.
        assertEquals(6, rc.queryFolder("/DCIM/").size() - 1);

        assertEquals(0, rc.deleteFile("/DCIM/" + VIDEO).get("error"));
        assertFalse(camera.files().contains("DCIM/Movie/" + VIDEO));
        // Formatting removes the read-only sample too.
        assertEquals(0, rc.formatCard().get("error"));
        assertEquals(1, rc.queryFolder("/DCIM/").size());
    }

    @Test
    public void streamsUntilDisconnected() {
        rc.sendHeartbeat();
        assertEquals("rtsp://" + HOST + "/xxxx.mov", rc.getStreamUrl().get("param"));
        rc.disconnect();
        assertEquals(-3, rc.getCameraInfo().get("error"));
        assertEquals(-3, rc.queryFolder("/DCIM/").get("error"));
    }

    @Test
    public void cameraModeChangeReachesListeners() throws Exception {
        camera.switchMode("photo");
        assertEquals(44, recorder.nextEvent().get("id"));
        camera.switchMode("video");
        assertEquals(45, recorder.nextEvent().get("id"));
    }

    /** The camera's notification stream ends inside a message: the camera still answers. */
    @Test(timeout = 30000)
    public void notificationCutShortByTheStreamsEndLeavesTheCameraUsable() throws Exception {
        // The message stops after its Cmd tag, with no Status and no closing tag, and the stream
        // ends there.
        ByteArrayInputStream cut = new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>".getBytes());
        // The app's notification reader now reads this stream in place of the camera's socket.
        CameraConnection.getInstance().inputStream = cut;
        // The app's notification reader takes the bytes, then meets the end of the stream.
        while (cut.available() > 0) {
            Thread.sleep(20);
        }
        assertEquals(0, rc.getCameraInfo().get("error"));
    }

    @Test
    public void noCameraGivesMinus2() {
        rc.disconnect();
        camera.stop();
        assertEquals(-2, rc.connect(HOST, true).get("error"));
    }
}

/**
 * Keeps what RemoteCamera posts; its waits run the main looper, where the posts arrive.
 */
class Recorder implements TransferListener {
    /**
     * Each list receives events only from its own callback, in the order they were posted.
     */
    final List<HashMap> progress = new ArrayList<HashMap>();
    final List<HashMap> idr = new ArrayList<HashMap>();
    final List<HashMap> events = new ArrayList<HashMap>();
    /**
     * Counts the events already returned by nextEvent.
     */
    int eventsSeen = 0;

    @Override public void onProgress(HashMap event) { progress.add(event); }
    @Override public void onIdrProgress(HashMap event) { idr.add(event); }
    @Override public void onEvent(HashMap event) { events.add(event); }

    /** The statuses of one download, once it has ended (or after 10 s). */
    List<String> statuses(List<HashMap> list, String tag) throws InterruptedException {
        // Waits up to 10 s; after that, whatever statuses have been gathered are returned,
        // possibly still ending in "downloading".
        List<String> result = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Running the looper delivers the posted callbacks before the list is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt on every pass, because new events may have arrived since the
            // last one.
            result.clear();
            for (HashMap e : list) {
                if (tag.equals(e.get("tag"))) {
                    result.add((String) e.get("status"));
                }
            }
            // For example, ["downloading","downloading","downloaded"] stops the wait, while
            // ["downloading"] keeps it going.
            if (!result.isEmpty() && !result.get(result.size() - 1).equals("downloading")) {
                break;
            }
            Thread.sleep(20);
        }
        return result;
    }

    HashMap nextEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for one more event; if none arrives, the get below throws
        // IndexOutOfBoundsException.
        while (events.size() <= eventsSeen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return events.get(eventsSeen++);
    }
}
