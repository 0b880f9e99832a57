/*
 * A stand-in for the camera device: the Wi-Fi dash/action camera (Novatek chip) that the app
 * drives. It is not part of the app. It speaks the camera's protocol as CameraController reads it:
 * HTTP on port 80 (commands "/?custom=1&cmd=NNNN[&par=N|&str=TEXT]" answered with XML, files
 * under /DCIM/ served as they are, "<file>?custom=1&cmd=4001" a JPEG thumbnail,
 * "<file>?custom=1&cmd=4005" its size and length) and notifications on TCP port 3333
 * ("<Function><Cmd>3020</Cmd><Status>N</Status></Function>" whenever its mode or recording state
 * changes). Its memory card is a real folder. Tests start it in-process; alone it runs as
 * `java com.zenlavik.stub.CameraStandIn [address] [folder]` (port 80 needs root).
 */
package com.zenlavik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn implements HttpHandler {
    public static final int HTTP_PORT = 80;
    public static final int NOTIFY_PORT = 3333;
    /** Bytes a recorded video takes per second, so a video's length is its size / this. */
    public static final int VIDEO_BYTES_PER_SECOND = 4096;
    /** What one photo is counted at when the camera tells how many more fit (1003). */
    static final int PHOTO_BYTES = 65536;

    /** The card's sample files: path under the folder, seconds (video) or -1 (photo), time. */
    static final String[][] SAMPLES = {
        {"DCIM/Movie/2024_0101_100000_001.MOV", "12", "2024/01/01 10:00:00"},
        {"DCIM/Movie/2024_0101_101500_002.MOV", "5", "2024/01/01 10:15:00"},
        {"DCIM/Photo/2024_0101_103000_003.JPG", "-1", "2024/01/01 10:30:00"},
        {"DCIM/Photo/2024_0101_103100_004.JPG", "-1", "2024/01/01 10:31:00"},
    };
    /** The sample made read-only (listed with attr 33, refused by 4003). */
    public static final String READ_ONLY_SAMPLE = SAMPLES[1][0];

    /**
     * The settings it keeps: code, name, kind (p: set with par= and listed in the 3014 dump,
     * s: set with str=, r: read with its own command, never set), default, number of codes.
     */
    static final String[][] SETTINGS = {
        {"1002", "photo_resolution", "p", "0", "8"},
        {"2002", "video_resolution", "p", "0", "4"},
        {"2003", "video_cyclic", "p", "1", "4"},
        {"2004", "video_hdr", "p", "0", "2"},
        {"2005", "video_ev", "p", "6", "13"},
        {"2006", "video_motion_det", "p", "0", "2"},
        {"2007", "video_audio", "p", "1", "2"},
        {"2008", "video_date_print", "p", "1", "2"},
        {"2010", "live_resolution", "p", "0", "5"},
        {"2011", "sensor_sensitivity", "p", "2", "4"},
        {"2012", "auto_record", "p", "1", "2"},
        {"3007", "auto_poweroff", "p", "0", "4"},
        {"3008", "language", "p", "0", "10"},
        {"3009", "tv_mode", "p", "0", "2"},
        {"9996", "ldws", "p", "0", "2"},
        {"3003", "wifi_ssid", "s", "CARDV", ""},
        {"3004", "wifi_password", "s", "12345678", ""},
        {"3005", "camera_date", "s", "", ""},
        {"3006", "camera_time", "s", "", ""},
        {"3019", "battery_level", "r", "0", ""},
        {"3024", "card_status", "r", "1", ""},
    };
    /** Commands answered besides the settings above, as 3002 lists them. */
    static final String[] COMMANDS = {
        "1001", "1003", "2001", "2009", "2015", "2016", "3001", "3002", "3010", "3011", "3012",
        "3014", "3015", "3016", "3017", "3018", "3023", "4001", "4003", "4005"
    };
    static final String[] MODES = {"photo", "video", "playback"};

    final File folder;
    final HttpServer http;
    final ServerSocket notifyServer;
    final ExecutorService workers;
    final List<Socket> clients = new ArrayList<Socket>();
    /** code to value, as the camera stores it */
    final Map<String, String> settings = new LinkedHashMap<String, String>();
    String mode = "video";
    boolean streaming = true;
    long recordStart = -1;
    long capacity = 64L * 1024 * 1024;
    int fileNumber = SAMPLES.length;

    CameraStandIn(String address, File folder) throws IOException {
        this.folder = folder;
        resetSettings();
        if (!new File(folder, "DCIM").exists()) {
            makeSamples();
        }
        InetAddress host = InetAddress.getByName(address);
        notifyServer = new ServerSocket();
        notifyServer.setReuseAddress(true);
        notifyServer.bind(new InetSocketAddress(host, NOTIFY_PORT));
        // A thread per exchange: none waits in a queue, where stop() would drop it with its
        // connection left open and the app waiting on it.
        workers = Executors.newCachedThreadPool();
        try {
            http = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 16);
        } catch (IOException e) {
            notifyServer.close();
            workers.shutdownNow();
            throw e;
        }
        http.createContext("/", this);
        http.setExecutor(workers);
        http.start();
        workers.execute(new Acceptor(this));
    }

    /**
     * Starts the camera on address (tests: "127.0.0.1"), ports 80 and 3333. folder is its card:
     * when it has no DCIM folder yet, the sample files are made in it (DCIM/Movie two videos,
     * one read-only; DCIM/Photo two JPEG photos). Settings start at their defaults, mode video.
     */
    public static CameraStandIn start(String address, File folder) throws IOException {
        return new CameraStandIn(address, folder);
    }

    /** Closes both ports and every notification connection. */
    public void stop() {
        http.stop(0);
        try {
            notifyServer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            for (Socket s : clients) {
                closeQuietly(s);
            }
            clients.clear();
        }
        workers.shutdownNow();
    }

    /** A setting as the camera stores it (a code such as "1", or the text), by name or code. */
    public synchronized String setting(String name) {
        if (name.equals("mode") || name.equals("3001")) {
            return String.valueOf(modeCode(mode));
        }
        return settings.get(code(name));
    }

    /**
     * Changes a setting on the camera itself (by name or code, value as the camera stores it),
     * e.g. set("card_status", "0") takes the card out, set("battery_level", "5") charges.
     */
    public synchronized void set(String name, String value) {
        settings.put(code(name), value);
    }

    /** "video", "photo" or "playback". */
    public synchronized String mode() {
        return mode;
    }

    /** The camera's own mode button: changes the mode and notifies (501 photo, 502 video). */
    public synchronized void switchMode(String newMode) {
        changeMode(newMode);
    }

    public synchronized boolean isRecording() {
        return recordStart >= 0;
    }

    /** Seconds recorded so far, 0 while not recording. */
    public synchronized int recordingSeconds() {
        return recordStart < 0 ? 0 : (int) ((System.currentTimeMillis() - recordStart) / 1000);
    }

    /** The camera's own record button: starts or stops recording (video mode), notifies 1 or 2. */
    public synchronized void setRecording(boolean on) throws IOException {
        record(on);
    }

    /** The card's files as paths under the folder, e.g. "DCIM/Movie/2024_0101_100000_001.MOV". */
    public synchronized List<String> files() {
        List<String> list = new ArrayList<String>();
        for (File f : cardFiles()) {
            list.add(folder.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
        }
        Collections.sort(list);
        return list;
    }

    public File folder() {
        return folder;
    }

    /** The card's size in bytes; what its files leave of it is the free space (64 MB at start). */
    public synchronized void setCapacity(long bytes) {
        capacity = bytes;
    }

    public synchronized long freeBytes() {
        long used = 0;
        for (File f : cardFiles()) {
            used += f.length();
        }
        return Math.max(0, capacity - used);
    }

    /** Sends one 3020 notification with this status to every connected app. */
    public synchronized void push(int status) {
        byte[] message = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>"
                + status + "</Status>\n</Function>").getBytes(StandardCharsets.UTF_8);
        for (Socket s : new ArrayList<Socket>(clients)) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(message);
                out.flush();
            } catch (IOException e) {
                closeQuietly(s);
                clients.remove(s);
            }
        }
    }

    synchronized void addClient(Socket s) {
        clients.add(s);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String cmd = q.get("cmd");
            if (path.startsWith("/DCIM/")) {
                File f = cardFile(path);
                if ("4001".equals(cmd)) {
                    byte[] thumb = f == null || !f.isFile() ? null : thumbnail(f);
                    send(ex, thumb == null ? 404 : 200, "image/jpeg", thumb);
                } else if ("4005".equals(cmd)) {
                    sendXml(ex, fileInfo(f));
                } else if (f != null && f.isFile()) {
                    serveFile(ex, f);
                } else {
                    send(ex, 404, "text/plain", null);
                }
            } else if (cmd != null) {
                sendXml(ex, command(cmd, q.get("par"), q.get("str")));
            } else {
                send(ex, 404, "text/plain", null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", null);
        } finally {
            ex.close();
        }
    }

    synchronized String command(String cmd, String par, String str) throws IOException {
        String[] setting = find(cmd);
        if (setting != null && !setting[2].equals("r")) {
            String value = setting[2].equals("p") ? par : str;
            if (value == null || (setting[2].equals("p") && !inRange(value, Integer.parseInt(setting[4])))) {
                return reply(cmd, -21, "");
            }
            settings.put(cmd, value);
            return reply(cmd, 0, "");
        }
        switch (cmd) {
            case "3023":
            case "3016":
                return reply(cmd, 0, "");
            case "3002":
                return commandList();
            case "3014":
                return dump();
            case "3015":
                return fileList();
            case "3012":
                return reply(cmd, 0, "<String>CAM-STANDIN-1.0</String>\n");
            case "1003":
                return value(cmd, String.valueOf(freeBytes() / PHOTO_BYTES));
            case "2009":
                return value(cmd, String.valueOf(freeBytes() / VIDEO_BYTES_PER_SECOND));
            case "3017":
                return value(cmd, String.valueOf(freeBytes()));
            case "3019":
            case "3024":
                return value(cmd, settings.get(cmd));
            case "2016":
                return value(cmd, String.valueOf(recordingSeconds()));
            case "3001":
                if (!inRange(par, MODES.length)) {
                    return reply(cmd, -21, "");
                }
                if (isRecording()) {
                    return reply(cmd, -1, "");
                }
                changeMode(MODES[Integer.parseInt(par)]);
                return reply(cmd, 0, "");
            case "2015":
                if (!inRange(par, 2)) {
                    return reply(cmd, -21, "");
                }
                streaming = par.equals("1");
                return reply(cmd, 0, "");
            case "2001":
                if (!inRange(par, 2)) {
                    return reply(cmd, -21, "");
                }
                return reply(cmd, record(par.equals("1")), "");
            case "1001":
                return capture();
            case "4003":
                return reply(cmd, delete(str), "");
            case "3010":
                return reply(cmd, format(), "");
            case "3011":
                resetSettings();
                if (!isRecording()) {
                    changeMode("video");
                }
                return reply(cmd, 0, "");
            case "3018":
                // The camera restarts its Wi-Fi with the new name and password: every app loses
                // its connection.
                for (Socket s : clients) {
                    closeQuietly(s);
                }
                clients.clear();
                return reply(cmd, 0, "");
            default:
                return reply(cmd, -256, "");
        }
    }

    /** Starts (video mode, card in, room for a second) or stops recording; a stop saves the video. */
    int record(boolean on) throws IOException {
        if (on) {
            if (isRecording()) {
                return 0;
            }
            if (!mode.equals("video") || !cardIn()) {
                return -1;
            }
            if (freeBytes() < VIDEO_BYTES_PER_SECOND) {
                return -11;
            }
            recordStart = System.currentTimeMillis();
            push(1);
        } else if (isRecording()) {
            int seconds = Math.max(1, recordingSeconds());
            recordStart = -1;
            File video = newFile("Movie", "MOV");
            writeVideo(video, (int) Math.min((long) seconds * VIDEO_BYTES_PER_SECOND, freeBytes()));
            push(2);
        }
        return 0;
    }

    String capture() throws IOException {
        if (!mode.equals("photo") || !cardIn()) {
            return reply("1001", -1, "");
        }
        if (freeBytes() < PHOTO_BYTES) {
            return reply("1001", -11, "");
        }
        File photo = newFile("Photo", "JPG");
        writeJpeg(photo, 640, 480, new Random(photo.getName().hashCode()).nextInt());
        return reply("1001", 0, "<File>\n<NAME>" + photo.getName() + "</NAME>\n<FPATH>" + cameraPath(photo)
                + "</FPATH>\n<SIZE>" + photo.length() + "</SIZE>\n<TIMECODE>" + photo.lastModified() / 1000
                + "</TIMECODE>\n</File>\n<FREEPICNUM>" + freeBytes() / PHOTO_BYTES + "</FREEPICNUM>\n");
    }

    int delete(String str) {
        File f = str == null ? null : cardFile(str.replace("A:", "").replace('\\', '/'));
        if (f == null || !f.isFile()) {
            return -1;
        }
        if (readOnly(f)) {
            return -13;
        }
        return f.delete() ? 0 : -1;
    }

    /** Empties the card: every file goes, read-only ones too; the folders stay. */
    int format() {
        if (!cardIn() || isRecording()) {
            return -1;
        }
        for (File f : cardFiles()) {
            f.setWritable(true);
            f.delete();
        }
        return 0;
    }

    void changeMode(String newMode) {
        if (!newMode.equals(mode)) {
            mode = newMode;
            if (newMode.equals("photo")) {
                push(501);
            } else if (newMode.equals("video")) {
                push(502);
            }
        }
    }

    void resetSettings() {
        for (String[] s : SETTINGS) {
            if (!s[2].equals("r") || !settings.containsKey(s[0])) {
                settings.put(s[0], s[3]);
            }
        }
    }

    // ---- replies ----

    static String reply(String cmd, int status, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>"
                + status + "</Status>\n" + more + "</Function>\n";
    }

    static String value(String cmd, String value) {
        return reply(cmd, 0, "<Value>" + value + "</Value>\n");
    }

    /** 3002: only Cmd tags, no Status (CameraController stops at the first Status). */
    static String commandList() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
        for (String[] s : SETTINGS) {
            b.append("<Cmd>").append(s[0]).append("</Cmd>\n");
        }
        for (String c : COMMANDS) {
            b.append("<Cmd>").append(c).append("</Cmd>\n");
        }
        return b.append("</Function>\n").toString();
    }

    /** 3014: each par setting as Cmd then Status (its value), mode and recording (2016) too. */
    String dump() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
        for (String[] s : SETTINGS) {
            if (s[2].equals("p")) {
                b.append("<Cmd>").append(s[0]).append("</Cmd>\n<Status>").append(settings.get(s[0])).append("</Status>\n");
            }
        }
        b.append("<Cmd>3001</Cmd>\n<Status>").append(modeCode(mode)).append("</Status>\n");
        b.append("<Cmd>2016</Cmd>\n<Status>").append(isRecording() ? 1 : 0).append("</Status>\n");
        return b.append("</Function>\n").toString();
    }

    /** 3015: every file of the card with its camera path, size, time and attr (33 read-only). */
    String fileList() {
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        for (File f : cardFiles()) {
            b.append("<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>").append(cameraPath(f))
                    .append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIMECODE>")
                    .append(f.lastModified() / 1000).append("</TIMECODE>\n<TIME>")
                    .append(time.format(new Date(f.lastModified()))).append("</TIME>\n<ATTR>")
                    .append(readOnly(f) ? 33 : 32).append("</ATTR>\n</File>\n</ALLFile>\n");
        }
        return b.append("</LIST>\n").toString();
    }

    /** 4005: "Width:W, Height:H, Length:Nsec". */
    String fileInfo(File f) {
        if (f == null || !f.isFile()) {
            return reply("4005", -1, "");
        }
        int width = 1920, height = 1080, seconds = (int) (f.length() / VIDEO_BYTES_PER_SECOND);
        if (f.getName().endsWith(".JPG")) {
            try {
                BufferedImage image = ImageIO.read(f);
                width = image.getWidth();
                height = image.getHeight();
                seconds = 0;
            } catch (IOException e) {
                return reply("4005", -1, "");
            }
        }
        return reply("4005", 0, "<String>Width:" + width + ", Height:" + height + ", Length:" + seconds + "sec</String>\n");
    }

    /** 4001: a 160 wide JPEG; a photo scaled down, for a video one frame of its colour. */
    static byte[] thumbnail(File f) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage thumb;
        if (f.getName().endsWith(".JPG")) {
            BufferedImage image = ImageIO.read(f);
            thumb = new BufferedImage(160, 160 * image.getHeight() / image.getWidth(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < thumb.getHeight(); y++) {
                for (int x = 0; x < thumb.getWidth(); x++) {
                    thumb.setRGB(x, y, image.getRGB(x * image.getWidth() / thumb.getWidth(), y * image.getHeight() / thumb.getHeight()));
                }
            }
        } else {
            thumb = picture(160, 90, new Random(f.getName().hashCode()).nextInt());
        }
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }

    void serveFile(HttpExchange ex, File f) throws IOException {
        long length = f.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
            if (from >= length) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            code = 206;
        }
        ex.getResponseHeaders().add("Content-Type", f.getName().endsWith(".JPG") ? "image/jpeg" : "video/quicktime");
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(code, length - from);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Connection", "close");
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- the card ----

    void makeSamples() throws IOException {
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        new File(folder, "DCIM/Movie").mkdirs();
        new File(folder, "DCIM/Photo").mkdirs();
        for (String[] s : SAMPLES) {
            File f = new File(folder, s[0]);
            int seconds = Integer.parseInt(s[1]);
            if (seconds < 0) {
                writeJpeg(f, 640, 480, new Random(f.getName().hashCode()).nextInt());
            } else {
                writeVideo(f, seconds * VIDEO_BYTES_PER_SECOND);
            }
            try {
                f.setLastModified(time.parse(s[2]).getTime());
            } catch (java.text.ParseException e) {
                throw new IOException(e);
            }
        }
        Files.setPosixFilePermissions(new File(folder, READ_ONLY_SAMPLE).toPath(), PosixFilePermissions.fromString("r--r--r--"));
    }

    List<File> cardFiles() {
        List<File> list = new ArrayList<File>();
        collect(new File(folder, "DCIM"), list);
        return list;
    }

    static void collect(File dir, List<File> list) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    collect(f, list);
                } else {
                    list.add(f);
                }
            }
        }
    }

    /** A card path like "/DCIM/Movie/x.MOV" as a file of the folder, null outside the card. */
    File cardFile(String path) {
        File f = new File(folder, path);
        try {
            return f.getCanonicalPath().startsWith(new File(folder, "DCIM").getCanonicalPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** "A:\DCIM\Movie\x.MOV", as the camera names its files. */
    String cameraPath(File f) {
        return "A:\\" + folder.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '\\');
    }

    /** A new file in DCIM/dir named by the time and a number unique on the card. */
    File newFile(String dir, String ext) {
        File f;
        do {
            fileNumber++;
            f = new File(folder, String.format("DCIM/%s/%2$tY_%2$tm%2$td_%2$tH%2$tM%2$tS_%3$03d.%4$s", dir, new Date(), fileNumber, ext));
        } while (f.exists());
        f.getParentFile().mkdirs();
        return f;
    }

    static boolean readOnly(File f) {
        try {
            return !Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE);
        } catch (IOException | UnsupportedOperationException e) {
            return !f.canWrite();
        }
    }

    boolean cardIn() {
        return "1".equals(settings.get("3024"));
    }

    static void writeVideo(File f, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(f.getName().hashCode()).nextBytes(data);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    static void writeJpeg(File f, int width, int height, int seed) throws IOException {
        ImageIO.write(picture(width, height, seed), "jpg", f);
    }

    /** A colour gradient, different for each seed. */
    static BufferedImage picture(int width, int height, int seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int r = (seed >> 16) & 0xff, g = (seed >> 8) & 0xff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, (r << 16) | (g << 8) | (x * 255 / width));
            }
        }
        return image;
    }

    // ---- small helpers ----

    static String[] find(String cmd) {
        for (String[] s : SETTINGS) {
            if (s[0].equals(cmd)) {
                return s;
            }
        }
        return null;
    }

    static String code(String name) {
        for (String[] s : SETTINGS) {
            if (s[1].equals(name)) {
                return s[0];
            }
        }
        return name;
    }

    static int modeCode(String mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i].equals(mode)) {
                return i;
            }
        }
        return -1;
    }

    static boolean inRange(String value, int count) {
        try {
            int v = Integer.parseInt(value);
            return v >= 0 && v < count;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** java com.zenlavik.stub.CameraStandIn [address] [folder]: runs until killed. */
    public static void main(String[] args) throws IOException {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        File folder = new File(args.length > 1 ? args[1] : "camera-card");
        start(address, folder);
        System.out.println("camera stand-in on " + address + " ports " + HTTP_PORT + " and " + NOTIFY_PORT
                + ", card " + folder.getAbsolutePath());
    }
}

/** Takes the app's connections to the notification port. */
class Acceptor implements Runnable {
    final CameraStandIn camera;

    Acceptor(CameraStandIn camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        while (!camera.notifyServer.isClosed()) {
            try {
                camera.addClient(camera.notifyServer.accept());
            } catch (IOException e) {
                return;
            }
        }
    }
}
