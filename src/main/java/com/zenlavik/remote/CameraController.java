/*
 * Drives a Wi-Fi camera over HTTP. Each operation builds a "/?custom=1&cmd=N" request, and
 * sendCommand fetches it from listener.cameraId and returns a map with a status under "error" and
 * the XML reply under "param". The caller then pulls status and value tags out with a pull parser
 * and passes camera status codes through makeResult's translation table. connect resets state and
 * runs loadSettings, which fills the code, option and permission caches that getParam, setParam
 * and getParamInfo read. readNotification assembles pushed XML messages for handleNotification to
 * turn into listener events, and two path-keyed queues each feed one download thread.
 */
package com.zenlavik.remote;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.zenlavik.util.AppConfig;
import com.zenlavik.util.HttpDownloader;

public class CameraController {
    Context context;
    /**
     * Supplies cameraId, the host for every request URL and stream address, and receives every
     * notification through postEvent. While cameraId is null, sendCommand and getStreamUrl return
     * -3 without any network access.
     */
    RemoteCamera listener;
    /**
     * Both queues are used as monitors by queueDownload, queueThumbnail and the cancel methods, so
     * the fields must stay final. They hold resolved camera paths, each with a DownloadItem under
     * the same key in the matching task map.
     */
    final ArrayList primaryQueue;
    final ArrayList secondaryQueue;
    /**
     * Job tables for the two queues, keyed by the same resolved path as the queue entries. The
     * queue gives the order, and startPrimaryTask and startSecondaryTask read each queued path's
     * DownloadItem to pick the one to run. The cancel methods remove a path from the queue and its
     * table together, so the two stay in step.
     */
    HashMap primaryTasks, secondaryTasks;
    private CameraConnection connection;
    /**
     * cancelDownload calls cancel on primaryWorker, passing its resumable flag, only while
     * primaryTask and primaryWorker are both non-null.
     */
    HttpDownloader primaryWorker, secondaryWorker;
    /**
     * The job each queue is running. While it is non-null, startPrimaryTask or startSecondaryTask
     * starts no further thread, and queueDownload or queueThumbnail ignores a request whose
     * resolved path equals its fileName. Neither clearCaches nor disconnect sets these back to
     * null.
     */
    DownloadItem primaryTask, secondaryTask;
    /**
     * disconnected starts true, so sendCommand answers -3 to every request that does not pass
     * ignore_disconnect until connect clears it; disconnect sets it again. listening is set by the
     * first startNotifier call and nothing in this class resets it, so startNotifier starts at
     * most one notifier thread per controller.
     */
    boolean disconnected = true, listening = false;
    /**
     * commandCodes maps a parameter name to the command code the camera listed, plus the camera_clock
     * and wifi_station entries added in loadSettings. valueToCode keys are "param,display" and
     * codeToValue keys are "param,code". pathMap maps a flattened /DCIM path to the camera path.
     */
    private HashMap pathMap, commandCodes, valueToCode, optionLists, permissions, codeToValue;
    /**
     * currentMode is the client's view of the camera mode. It starts as video, follows successful
     * setParam("mode") calls and the 501 and 502 notifications, and decides the stream URL,
     * whether a setting needs a streaming pause and how 2016 is read as status. clearCaches leaves
     * it as it is. notificationBuffer keeps text read by readNotification that has not yet been
     * handed on, which may include the start of the next message.
     */
    private String currentMode = "video", notificationBuffer;
    /**
     * mjpgStream is set by loadSettings when the camera reports video_stream_type as mjpg and is
     * reset by clearCaches; it picks the HTTP stream over RTSP and turns off streaming pauses.
     * extendedInfo is set when the camera lists command 3031 and that option listing parses; it
     * enables the codeToValue lookup in decodeValue and the camera's own option lists in
     * loadSettings.
     */
    private boolean mjpgStream = false, extendedInfo = false;
    /**
     * When set, readNotification also logs each raw chunk it reads and the text left in the buffer
     * after a split.
     */
    private static boolean debug = false;

    /**
     * Only allocates empty caches and takes the shared CameraConnection instance. No request is
     * sent until connect runs, and the controller stays marked as disconnected until then.
     */
    protected CameraController(Context context, RemoteCamera listener) {
        this.context = context;
        this.connection = CameraConnection.getInstance();
        this.listener = listener;
        this.notificationBuffer = "";
        this.commandCodes = new HashMap();
        this.valueToCode = new HashMap();
        this.optionLists = new HashMap();
        this.permissions = new HashMap();
        this.codeToValue = new HashMap();
        this.primaryQueue = new ArrayList();
        this.secondaryQueue = new ArrayList();
        this.primaryTasks = new HashMap();
        this.secondaryTasks = new HashMap();
        this.pathMap = new HashMap();
    }

	/**
	 * Euclid's algorithm by remainders, used to reduce a frame size to its aspect ratio. For 1920
	 * and 1080 the steps are 1920 % 1080 = 840, 1080 % 840 = 240, 840 % 240 = 120 and 240 % 120 =
	 * 0, giving 120, so 1920x1080 becomes 16:9. For 848 and 480 it gives 16 and the ratio 53:30.
	 */
	private int gcd(int a, int b) {
		while (b != 0) {
			int temp = b;
			b = a % b;
			a = temp;
		}
		return a;
	}

    // When native_err is set, the camera's status code is translated into the common error code
    private HashMap makeResult(int code, boolean native_err) {
        // Every status map returned by this class starts here, with an Integer under "error".
        // Callers test it with equals(0), so the value must stay a boxed Integer; a String "0"
        // would never match.
        HashMap result = new HashMap();
        if (native_err) {
            // The table is many-to-one: -1, -2 and -5 all give -11, -14 to -18 and -20 give -16,
            // -7 and -11 give -9, and -8 and -9 give -14. Any code not listed, including positive
            // ones, falls to -1 in the default branch.
            switch (code) {
                case 0:
                    result.put("error", 0);
                    break;

                case -1:
                    result.put("error", -11);
                    break;

                case -2:
                    result.put("error", -11);
                    break;

                case -3:
                    result.put("error", -1);
                    break;

                case -4:
                    result.put("error", -10);
                    break;

                case -5:
                    result.put("error", -11);
                    break;

                case -6:
                    result.put("error", -23);
                    break;

                case -7:
                    result.put("error", -9);
                    break;

                case -8:
                    result.put("error", -14);
                    break;

                case -9:
                    result.put("error", -14);
                    break;

                case -10:
                    result.put("error", -24);
                    break;

                case -11:
                    result.put("error", -9);
                    break;

                case -12:
                    result.put("error", -20);
                    break;

                case -13:
                    result.put("error", -5);
                    break;

                case -14:
                    result.put("error", -16);
                    break;

                case -15:
                    result.put("error", -16);
                    break;

                case -16:
                    result.put("error", -16);
                    break;

                case -17:
                    result.put("error", -16);
                    break;

                case -18:
                    result.put("error", -16);
                    break;

                case -19:
                    result.put("error", -12);
                    break;

                case -20:
                    result.put("error", -16);
                    break;

                case -21:
                    result.put("error", -5);
                    break;

                case -256:
                    result.put("error", -2);
                    break;

                default:
                    result.put("error", -1);
            }
        } else {
            // Without native_err the code is stored unchanged, which is how the class's own codes
            // such as -3, -5 and -6 are reported.
            result.put("error", code);
        }
        return result;
    }

    /**
     * Defaults to consulting the codeToValue cache, which only has effect once extendedInfo is
     * set.
     */
    private Object decodeValue(String param, String value) {
        return decodeValue(param, value, true);
    }

    /**
     * Turns a camera value into the display string used in option lists and results.
     * Camera-supplied labels stored by getSettableValues or getVideoResolutions win when cache is
     * set and extendedInfo is on. Those two builders pass cache=false so they decode the raw text
     * rather than read back a stored label. Otherwise the per-parameter tables below apply, and a
     * value that no table matches is kept, lowercased or trimmed depending on the branch.
     */
    private Object decodeValue(String param, String value, boolean cache) {
        if (cache && extendedInfo) {
            // The key is "param,code", for example "video_resolution,2", the form stored by
            // getVideoResolutions and getSettableValues.
            Object cached = codeToValue.get(param + "," + value);
            if (cached != null) {
                return cached;
            }
        }
        if (param.equals("photo_resolution")) {
            // Both the numeric code and the short label map to the same string, so "3" and "5M"
            // each become "2592x1944 5M 4:3". A value matching neither is returned unchanged and
            // untrimmed.
            if (value.equals("0") || value.equals("12M")) {
                value = "4032x3024 12M 4:3";
            } else if (value.equals("1") || value.equals("10M")) {
                value = "3648x2736 10M 4:3";
            } else if (value.equals("2") || value.equals("8M")) {
                value = "3264x2448 8M 4:3";
            } else if (value.equals("3") || value.equals("5M")) {
                value = "2592x1944 5M 4:3";
            } else if (value.equals("4") || value.equals("3M")) {
                value = "2048x1536 3M 4:3";
            } else if (value.equals("5") || value.equals("2MHD")) {
                value = "1920x1080 2MHD 16:9";
            } else if (value.equals("6") || value.equals("VGA")) {
                value = "640x480 VGA 4:3";
            } else if (value.equals("7") || value.equals("1M")) {
                value = "1280x960 1M 4:3";
            }
        } else if (param.equals("video_resolution")) {
            // Only codes 0 to 3 have built-in labels. Labels built by getVideoResolutions arrive
            // with a reduced ratio; 848x480 reduces by 16 to 53:30, which this branch rewrites, so
            // "848x480 30P 53:30" becomes "848x480 30P 4:3".
            if (value.equals("0")) {
                value = "1920x1080 30P 16:9";
            } else if (value.equals("1")) {
                value = "1280x720 30P 16:9";
            } else if (value.equals("2")) {
                value = "848x480 30P 4:3";
            } else if (value.equals("3")) {
                value = "640x480 30P 4:3";
            } else if (value.contains("53:30")) {
                value = value.replace("53:30", "4:3");
            }
        } else if (param.equals("video_cyclic")) {
            // Codes 0 to 3 are fixed. Any other text is lowercased and gets a space before "min",
            // so "5MIN" becomes "5 min".
            if (value.equals("0")) {
                value = "off";
            } else if (value.equals("1")) {
                value = "3 min";
            } else if (value.equals("2")) {
                value = "5 min";
            } else if (value.equals("3")) {
                value = "10 min";
            } else {
                value = value.toLowerCase();
                if (value.contains("min")) {
                    value = value.replace("min", " min");
                }
            }
        } else if (param.equals("video_hdr") || param.equals("video_motion_det") ||
                param.equals("video_audio") || param.equals("video_date_print") ||
                param.equals("auto_record") || param.equals("gps") || param.equals("gps_voice") ||
                param.equals("ldws") || param.equals("fcws") || param.equals("file_protect")) {
            // Codes 0 and 1 mean off and on for every switch named in the condition. Other text is
            // only lowercased, so "ON" becomes "on".
            if (value.equals("0")) {
                value = "off";
            } else if (value.equals("1")) {
                value = "on";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("video_ev")) {
            // The code and the decimal step both map to a signed label in tenths: "4" and "+0.6"
            // give "+6", and "9" and "-1.0" give "-10". Codes run from 0 at +20 down to 12 at -20.
            if (value.equals("0") || value.equals("+2.0")) {
                value = "+20";
            } else if (value.equals("1") || value.equals("+1.6")) {
                value = "+16";
            } else if (value.equals("2") || value.equals("+1.3")) {
                value = "+13";
            } else if (value.equals("3") || value.equals("+1.0")) {
                value = "+10";
            } else if (value.equals("4") || value.equals("+0.6")) {
                value = "+6";
            } else if (value.equals("5") || value.equals("+0.3")) {
                value = "+3";
            } else if (value.equals("6") || value.equals("0.0")) {
                value = "+0";
            } else if (value.equals("7") || value.equals("-0.3")) {
                value = "-3";
            } else if (value.equals("8") || value.equals("-0.6")) {
                value = "-6";
            } else if (value.equals("9") || value.equals("-1.0")) {
                value = "-10";
            } else if (value.equals("10") || value.equals("-1.3")) {
                value = "-13";
            } else if (value.equals("11") || value.equals("-1.6")) {
                value = "-16";
            } else if (value.equals("12") || value.equals("-2.0")) {
                value = "-20";
            }
        } else if (param.equals("live_resolution")) {
            if (value.equals("0")) {
                value = "720P";
            } else if (value.equals("1")) {
                value = "WVGA";
            } else if (value.equals("2")) {
                value = "VGA4:3";
            } else if (value.equals("3")) {
                value = "VGA16:9";
            } else if (value.equals("4")) {
                value = "QVGA";
            }
        } else if (param.equals("sensor_sensitivity")) {
            // Lowercasing first lets the label "MED" become "med" and then "medium"; numeric codes
            // are unaffected by it.
            value = value.toLowerCase();
            if (value.equals("0")) {
                value = "off";
            } else if (value.equals("1")) {
                value = "low";
            } else if (value.equals("2") || value.equals("med")) {
                value = "medium";
            } else if (value.equals("3")) {
                value = "high";
            }
        } else if (param.equals("mode")) {
            if (value.equals("0")) {
                value = "photo";
            } else if (value.equals("1")) {
                value = "video";
            } else if (value.equals("2")) {
                value = "playback";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("auto_poweroff")) {
            // Unlike the cyclic tables, code 0 maps to "on" here rather than "off".
            if (value.equals("0")) {
                value = "on";
            } else if (value.equals("1")) {
                value = "3 min";
            } else if (value.equals("2")) {
                value = "5 min";
            } else if (value.equals("3")) {
                value = "10 min";
            } else {
                value = value.toLowerCase();
                if (value.contains("min")) {
                    value = value.replace("min", " min");
                }
            }
        } else if (param.equals("language")) {
            if (value.equals("0")) {
                value = "EN";
            } else if (value.equals("1")) {
                value = "FR";
            } else if (value.equals("2")) {
                value = "ES";
            } else if (value.equals("3")) {
                value = "PO";
            } else if (value.equals("4")) {
                value = "DE";
            } else if (value.equals("5")) {
                value = "IT";
            } else if (value.equals("6")) {
                value = "SC";
            } else if (value.equals("7")) {
                value = "TC";
            } else if (value.equals("8")) {
                value = "RU";
            } else if (value.equals("9")) {
                value = "JP";
            }
        } else if (param.equals("tv_mode")) {
            // Code 999 yields an empty string, so getParam reports an empty value for it rather
            // than none.
            if (value.equals("0")) {
                value = "NTSC";
            } else if (value.equals("1")) {
                value = "PAL";
            } else if (value.equals("999")) {
                value = "";
            }
        } else if (param.equals("battery_level")) {
            if (value.equals("0")) {
                value = "full";
            } else if (value.equals("1")) {
                value = "medium";
            } else if (value.equals("2")) {
                value = "low";
            } else if (value.equals("3")) {
                value = "empty";
            } else if (value.equals("4")) {
                value = "exhausted";
            } else if (value.equals("5")) {
                value = "charge";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("card_status")) {
            if (value.equals("0")) {
                value = "removed";
            } else if (value.equals("1")) {
                value = "inserted";
            } else if (value.equals("2")) {
                value = "locked";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("video_stream_type")) {
            if (value.equals("0")) {
                value = "mjpg";
            } else if (value.equals("1")) {
                value = "rtsp";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("pip_style")) {
            if (value.equals("0")) {
                value = "1T1F";
            } else if (value.equals("1")) {
                value = "1T1B2S";
            } else if (value.equals("2")) {
                value = "1T1S2B";
            } else if (value.equals("3")) {
                value = "2T2F";
            } else if (value.equals("4")) {
                value = "2T1B2S";
            } else if (value.equals("5")) {
                value = "2T1S2B";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("wifi_mode")) {
            if (value.equals("0")) {
                value = "ap";
            } else if (value.equals("1")) {
                value = "station";
            } else {
                value = value.toLowerCase();
            }
        } else if (param.equals("video_cyclic_1")) {
            // The second cyclic table is shifted against video_cyclic: code 1 is "1 min", 2 is "3
            // min" and 3 is "5 min".
            if (value.equals("0")) {
                value = "off";
            } else if (value.equals("1")) {
                value = "1 min";
            } else if (value.equals("2")) {
                value = "3 min";
            } else if (value.equals("3")) {
                value = "5 min";
            } else {
                value = value.toLowerCase();
                if (value.contains("min")) {
                    value = value.replace("min", " min");
                }
            }
        } else {
            // A parameter without a table, such as wifi_ssid or a code that toParamName left
            // numeric, only has surrounding whitespace removed.
            value = value.trim();
        }
        return value;
    }

    /**
     * Flattens a camera path to "/DCIM/" plus its file name. Once backslashes become slashes and
     * "A:" is removed, "A:\DIR\SUB\CLIP.MOV" becomes "/DIR/SUB/CLIP.MOV" and then
     * "/DCIM/CLIP.MOV". With narrow set, pathMap records the flattened form against the camera
     * path so resolvePath can send the full path back later. The key holds only the file name, so
     * the last camera path seen for a given name is the one kept.
     */
    private String toDcimPath(String aPath, boolean narrow) {
        String path = aPath.replace("\\", "/").replace("A:", "");
        String file = path.substring(path.lastIndexOf("/") + 1);
        String new_path = "/DCIM/" + file;
        if (narrow) {
            pathMap.put(new_path, path);
        }
        return new_path;
    }

    /**
     * Reads every current setting with one 3014 request. The reply is a run of cmd and status
     * pairs: each cmd code is turned into a parameter name, and the status after it is decoded
     * into that parameter's display value. getAll adds properties queried separately. A failed
     * request returns the sendCommand map as it is, and a parse error gives -6.
     */
    private HashMap fetchSettings(boolean getAll) {
        int error_code = -1;
        HashMap ret = sendRaw("/?custom=1&cmd=3014");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                // command carries the name from the most recent cmd tag, so the following status
                // tag can be attributed to it.
                String command = null;
                boolean status_found = false;
                // The XML string is dropped from the result here; only parsed values are returned.
                ret = makeResult(0, false);
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("cmd")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    command = parser.getText();
                                    if (command.equals("3014")) {
                                        status_found = true;
                                    } else {
                                        // Names serve as map keys, so a code that toParamName does
                                        // not know is stored under its number.
                                        command = (String)toParamName(command);
                                    }
                                }
                            } else if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    String raw_value = parser.getText();
                                    if (status_found) {
                                        //Command "3014" itself reports a status, so return its error code to the caller,
                                        //rather than returning generic settings data
                                        return makeResult(Integer.parseInt(raw_value), true);
                                    } else if (command != null && command.equals("2016")) {
                                        // 2016 has no entry in toParamName, so it keeps its
                                        // numeric form and is matched here. In video mode a status
                                        // of 0 reads as idle and anything else as record; in other
                                        // modes it is always idle.
                                        if (currentMode.equals("video")) {
                                            if (raw_value.equals("0")) {
                                                ret.put("status", "idle");
                                            } else {
                                                ret.put("status", "record");
                                            }
                                        } else {
                                            ret.put("status", "idle");
                                        }
                                    } else if (command != null && !command.equals("2009")) {
                                        // Each other parameter is stored under its name with its
                                        // decoded value, so a listed video_hdr status of 1 appears
                                        // as "on" under "video_hdr".
                                        ret.put(command, decodeValue(command, raw_value));
                                    }
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
                // mode comes from currentMode rather than from the camera's listing, and it
                // overwrites any mode value decoded above.
                ret.put("mode", currentMode);
                // Each listed property costs one more getParam call. For the five query properties
                // that is a network request. The set-only ones come back as an empty string, and
                // camera_clock and wifi_station only appear when loadSettings added them to
                // commandCodes. A property whose getParam failed has no param and is left out.
                if (getAll) {
                    String[] properties = new String[]{
                            "photo_free", "video_free", "camera_free", "battery_level", "card_status",
                            "video_bitrate", "live_bitrate", "wifi_ssid", "wifi_password",
                            "camera_clock", "camera_reset", "wifi_reconnect",
                            "wifi_station", "wifi_station_timeout"
                    };
                    for (String parameter : properties) {
                        if (commandCodes.containsKey(parameter)) {
                            String result = (String) getParam(parameter).get("param");
                            if (result != null) {
                                ret.put(parameter, result);
                            }
                        }
                    }
                }
            } catch (XmlPullParserException xppe) {
                xppe.printStackTrace();
                error_code = -6;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                error_code = -6;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                error_code = -6;
            }
            // error_code stays at -1 unless parsing threw, so here it only acts as a flag and the
            // parsed map is kept.
            if (error_code != -1) ret = makeResult(error_code, false);
        }
        return ret;
    }

    /**
     * Reverse of decodeValue through valueToCode, keyed "param,display". After loadSettings has
     * built the default list, toCode("video_hdr", "on") gives "1". A value with no entry is sent
     * as given, so callers may also pass a raw camera code.
     */
    private Object toCode(String param, String value) {
        Object code = value;
        Object codeMap = valueToCode.get(param + "," + value);
        if (codeMap != null) {
            code = codeMap;
        }
        return code;
    }

    /**
     * All HTTP goes through here. The method is synchronized on the controller, so only one
     * request runs at a time, and it shares that monitor with readNotification and the task
     * starters. ignore_disconnect lets prepareConnect reach the camera before connect has run.
     * Only a 200 reply counts, with its body under "param" and error 0; any other status or an I/O
     * error gives -6.
     */
    private synchronized HashMap sendCommand(String command, boolean ignore_disconnect) {
        HashMap response;
        if ((!ignore_disconnect && disconnected) || listener.cameraId == null) {
            response = makeResult(-3, false);
        } else {
            try {
                String url = "http://" + listener.cameraId + command;
                // string arguments may carry passwords, so their values are masked in the log
                AppConfig.log("NovatekControl", "sendCommand: " + url.replaceAll("str=[^&]*", "str=***"));
                // A new client is created for each request, so no connection state is kept between
                // calls.
                HttpResponse http_response = new DefaultHttpClient().execute(new HttpGet(url));
                if (http_response.getStatusLine().getStatusCode() == 200) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    http_response.getEntity().writeTo(os);
                    // ByteArrayOutputStream.toString() decodes the body with the platform default
                    // charset.
                    String xml = os.toString();
                    response = makeResult(0, false);
                    response.put("param", xml);
                    AppConfig.log("NovatekControl", "getResponse: " + xml);
                    os.close();
                    return response;
                }
                // For a non-200 reply the body is closed unread and the method falls through to
                // -6.
                http_response.getEntity().getContent().close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            response = makeResult(-6, false);
        }
        return response;
    }

	/**
	 * A setting needs the stream stopped around it only while the camera is in video mode,
	 * streaming over RTSP (mjpgStream false), and the parameter is one of those listed.
	 * wifi_station_timeout is not in the list, so that branch of setParam never pauses; of the
	 * names sent as str= values, only the two bitrates are.
	 */
	private boolean needsStreamingPause(String command) {
		return currentMode.equals("video") && !mjpgStream && (command.equals("video_resolution") ||
				command.equals("video_cyclic") || command.equals("video_hdr") || command.equals("video_ev") ||
				command.equals("video_motion_det") || command.equals("video_audio") || command.equals("video_date_print") ||
				command.equals("live_resolution") || command.equals("sensor_sensitivity") || command.equals("auto_record") ||
				command.equals("video_bitrate") || command.equals("live_bitrate") || command.equals("pip_style") ||
				command.equals("video_cyclic_1"));
	}

    /**
     * Asks the camera about one file with the 4005 command appended to the given path, which goes
     * into the URL as given, not through resolvePath. The reply's string tag is read as
     * comma-separated width, height and length fields with their labels stripped: "Width:
     * 1920,Height: 1080,Length: 12sec" gives resolution "1920x1080" and duration 12. A non-zero
     * status returns through the native table; a missing string tag or a parse error gives -6.
     */
    final HashMap getFileInfo(String dcimPath) {
        HashMap response = sendCommand(dcimPath + "?custom=1&cmd=4005", false);
        if (response.get("error").equals(0)) {
            String xml = (String) response.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    int returnCode = Integer.parseInt(parser.getText());
                                    if (returnCode != 0) {
                                        return makeResult(returnCode, true);
                                    }
                                }
                            } else if (node.equals("string")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    response = makeResult(0, false);
                                    String[] params = parser.getText().split(",");
                                    response.put("resolution", params[0].replace("Width:", "").replace(" ", "") +
                                                    "x" + params[1].replace("Height:", "").replace(" ", ""));
                                    response.put("duration", Integer.parseInt(params[2].replace("Length:", "").replace("sec", "").replace(" ", "")));
                                    return response;
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            response = makeResult(-6, false);
        }
        return response;
    }
    /**
     * Maps a numeric command code to the parameter name used throughout the class. A code not in
     * the table is returned unchanged, so that parameter keeps a numeric name such as "3031". Both
     * 3033 and 3522 give wifi_mode, so when both are listed, only the later code is kept under
     * that name.
     */
    private Object toParamName(String code) {
        String name;
        if (code.equals("1002")) {
            name = "photo_resolution";
        } else if (code.equals("1003")) {
            name = "photo_free";
        } else if (code.equals("2002")) {
            name = "video_resolution";
        } else if (code.equals("2003")) {
            name = "video_cyclic";
        } else if (code.equals("2004")) {
            name = "video_hdr";
        } else if (code.equals("2005")) {
            name = "video_ev";
        } else if (code.equals("2006")) {
            name = "video_motion_det";
        } else if (code.equals("2007")) {
            name = "video_audio";
        } else if (code.equals("2008")) {
            name = "video_date_print";
        } else if (code.equals("2009")) {
            name = "video_free";
        } else if (code.equals("2010")) {
            name = "live_resolution";
        } else if (code.equals("2011")) {
            name = "sensor_sensitivity";
        } else if (code.equals("2012")) {
            name = "auto_record";
        } else if (code.equals("2013")) {
            name = "video_bitrate";
        } else if (code.equals("2014")) {
            name = "live_bitrate";
        } else if (code.equals("3001")) {
            name = "mode";
        } else if (code.equals("3003")) {
            name = "wifi_ssid";
        } else if (code.equals("3004")) {
            name = "wifi_password";
        } else if (code.equals("3005")) {
            name = "camera_date";
        } else if (code.equals("3006")) {
            name = "camera_time";
        } else if (code.equals("3007")) {
            name = "auto_poweroff";
        } else if (code.equals("3008")) {
            name = "language";
        } else if (code.equals("3009")) {
            name = "tv_mode";
        } else if (code.equals("3010")) {
            name = "format";
        } else if (code.equals("3011")) {
            name = "camera_reset";
        } else if (code.equals("3016")) {
            name = "heartbeat";
        } else if (code.equals("3017")) {
            name = "camera_free";
        } else if (code.equals("3018")) {
            name = "wifi_reconnect";
        } else if (code.equals("3019")) {
            name = "battery_level";
        } else if (code.equals("3024")) {
            name = "card_status";
        } else if (code.equals("3028")) {
            name = "pip_style";
        } else if (code.equals("3032")) {
            name = "wifi_station";
        } else if (code.equals("3033") || code.equals("3522")) {
            name = "wifi_mode";
        } else if (code.equals("9992")) {
            name = "video_cyclic_1";
        } else if (code.equals("9998")) {
            name = "gps";
        } else if (code.equals("9997")) {
            name = "gps_voice";
        } else if (code.equals("9996")) {
            name = "ldws";
        } else if (code.equals("9995")) {
            name = "fcws";
        } else if (code.equals("9994")) {
            name = "video_stream_type";
        } else if (code.equals("9993")) {
            name = "file_protect";
        } else if (code.equals("3523")) {
            name = "wifi_station_timeout";
        } else if (code.equals("3524")) {
            name = "wifi_station_ssid";
        } else if (code.equals("3525")) {
            name = "wifi_station_password";
        } else {
            name = code;
        }
        return name;
    }

    /**
     * The reverse of toParamName, through commandCodes as filled by loadSettings. A name the camera did
     * not list is sent as it is. camera_clock holds "" and the marked wifi_station holds a marker
     * rather than a code; setParam splits both before reaching this.
     */
    private Object toCommandCode(String param) {
        Object value = param;
        Object valueMap = commandCodes.get(param);
        if (valueMap != null) {
            value = valueMap;
        }
        return value;
    }

    /**
     * Turns one complete notification into a listener event. If the first cmd is not 3020, the
     * whole XML is posted with id 0. Under 3020 the status number picks an event id from the table
     * below. Any other outcome, such as a parse error, a non-numeric status or a message without a
     * status, also posts id 0 with the XML, so every call posts one event.
     */
    private void handleNotification(String xml) {
        HashMap notification = new HashMap();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // trim() drops whitespace at either end, since readNotification cuts messages at the
            // closing tag and whatever followed the previous message, such as a line break, starts
            // the next one.
            parser.setInput(new StringReader(xml.trim()));
            int event = parser.getEventType();
            boolean status_found = false;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String node = parser.getName().toLowerCase();
                        if (node.equals("cmd")) {
                            event = parser.next();
                            if (event == XmlPullParser.TEXT) {
                                String command = parser.getText();
                                // Only the first cmd decides: any cmd other than 3020 ends parsing
                                // and forwards the raw XML.
                                if (command.equals("3020")) {
                                    status_found = true;
                                } else {
                                    notification.put("id", 0);
                                    notification.put("param", xml);
                                    listener.postEvent(notification);
                                    return;
                                }
                            }
                        } else if (status_found && node.equals("status")) {
                            event = parser.next();
                            if (event == XmlPullParser.TEXT) {
                                // Status values map to listener event ids; a status of 3 gives id
                                // 2, for example. 501 and 502 also switch currentMode to photo or
                                // video, so later stream URLs and pause checks follow a mode
                                // change made on the camera. 509 and unknown statuses carry the
                                // raw XML in "param".
                                int result = Integer.parseInt(parser.getText());
                                switch (result) {
                                    case 1:
                                        notification.put("id", 18);
                                        break;
                                    case 2:
                                        notification.put("id", 19);
                                        break;
                                    case 3:
                                        notification.put("id", 2);
                                        break;
                                    case 4:
                                        notification.put("id", 37);
                                        break;
                                    case 5:
                                        notification.put("id", 38);
                                        break;
                                    case 6:
                                        notification.put("id", 39);
                                        break;
                                    case 7:
                                        notification.put("id", 40);
                                        break;
                                    case 100:
                                        notification.put("id", 43);
                                        break;
                                    case 101:
                                        notification.put("id", 34);
                                        break;
                                    case 501:
                                        currentMode = "photo";
                                        notification.put("id", 44);
                                        break;
                                    case 502:
                                        currentMode = "video";
                                        notification.put("id", 45);
                                        break;
                                    case 509:
                                        notification.put("id", 20);
                                        notification.put("param", xml);
                                        break;
                                    case -7:
                                        notification.put("id", 4);
                                        break;
                                    case -254:
                                        notification.put("id", 41);
                                        break;
                                    case -255:
                                        notification.put("id", 42);
                                        break;
                                    default:
                                        notification.put("id", 0);
                                        notification.put("param", xml);
                                        break;
                                }
                                listener.postEvent(notification);
                                return;
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        notification.put("id", 0);
        notification.put("param", xml);
        listener.postEvent(notification);
    }
    /**
     * Builds the per-connection caches in a fixed order. clearCaches drops what a previous camera
     * left, getAllParams gives the command listing, and getSettableValues is only asked when that
     * listing contains command 3031. Each listed parameter then gets an option list, a permission
     * and, for built-in tables, valueToCode entries. Afterwards the settings are read once to
     * learn the stream type and the camera is put into video mode. It returns false only when the
     * listing request fails.
     */
    private boolean loadSettings() {
        clearCaches();
        boolean success = true;
        HashMap ret = getAllParams(), features = null;
        // The listing maps names to raw codes, so containsValue("3031") asks whether the camera
        // listed that command at all. The && short-circuits, so features stays null unless the
        // command is listed, and every branch below reads features only when extendedInfo is true.
        extendedInfo = ret.containsValue("3031") && (features = getSettableValues()).get("error").equals(0);
        if (ret.get("error").equals(0)) {
            // status is not a listed command; it gets a fixed list and readonly permission so
            // getParamInfo can describe it.
            optionLists.put("status", "idle;record;");
            permissions.put("status", "readonly");
            for (String param : (Set<String>) ret.keySet()) {
                // Every key of the listing is copied, including "error". commandCodes also serves as the
                // set of parameters the camera advertised, and fetchSettings and toCommandCode
                // rely on that.
                commandCodes.put(param, ret.get(param));
                // For a parameter with a built-in table, the default options are the decoded codes
                // in order, here 0 to 7, and each is stored in valueToCode so setParam can send
                // the code back. Options supplied by the camera replace that list, and their
                // valueToCode entries were already stored by getSettableValues.
                if (param.equals("photo_resolution")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 7; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("photo_free")) {
                    optionLists.put(param, "");
                    permissions.put(param, "readonly");
                } else if (param.equals("video_resolution")) {
                    // video_resolution takes its list from the 3030 listing when the camera has
                    // that command and ignores the 3031 options. Otherwise it falls back to codes
                    // 0 to 3, which decode to "1920x1080 30P 16:9;1280x720 30P 16:9;848x480 30P
                    // 4:3;640x480 30P 4:3;".
                    String options = "";
                    if (ret.containsValue("3030")) {
                        HashMap res = getVideoResolutions();
                        String video_res = (String) res.get(param);
                        if (video_res != null) {
                            options = video_res;
                        } else {
                            for (int i = 0; i <= 3; i++) {
                                String code = String.valueOf(i);
                                String value = (String) decodeValue(param, code);
                                valueToCode.put(param + "," + value, code);
                                options = options + value + ";";
                            }
                        }
                    } else {
                        for (int i = 0; i <= 3; i++) {
                            String code = String.valueOf(i);
                            String value = (String) decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_cyclic")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 3; i++) {
                            String code = String.valueOf(i);
                            String value = (String) decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_hdr")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_ev")) {
                    // The default list runs from code 0 to 12, giving
                    // "+20;+16;+13;+10;+6;+3;+0;-3;-6;-10;-13;-16;-20;".
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 12; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_motion_det")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_audio")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_date_print")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_free")) {
                    optionLists.put(param, "");
                    permissions.put(param, "readonly");
                } else if (param.equals("live_resolution")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 4; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("sensor_sensitivity")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 3; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("auto_record")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_bitrate")) {
                    // The bitrates and Wi-Fi credentials have no option list and are setonly.
                    // setParam sends them URL-encoded as str= values, and getParam returns an
                    // empty string for them without a request.
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("live_bitrate")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("mode")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 2; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("wifi_ssid")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("wifi_password")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("camera_date")) {
                    // camera_clock is offered only when both camera_date and camera_time are
                    // listed. Whichever of the two comes second in the iteration finds the other
                    // already in commandCodes, so the order of the listing does not matter.
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                    if (commandCodes.containsKey("camera_time")) {
                        commandCodes.put("camera_clock", "");
                        optionLists.put("camera_clock", "");
                        permissions.put("camera_clock", "setonly");
                    }
                } else if (param.equals("camera_time")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                    if (commandCodes.containsKey("camera_date")) {
                        commandCodes.put("camera_clock", "");
                        optionLists.put("camera_clock", "");
                        permissions.put("camera_clock", "setonly");
                    }
                } else if (param.equals("auto_poweroff")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 3; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("language")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 9; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("tv_mode")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("format")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("camera_reset")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("version")) {
                    optionLists.put(param, "");
                    permissions.put(param, "readonly");
                } else if (param.equals("heartbeat")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("camera_free")) {
                    optionLists.put(param, "");
                    permissions.put(param, "readonly");
                } else if (param.equals("wifi_reconnect")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("battery_level")) {
                    // Battery and card state are readonly. The default battery list is
                    // "full;medium;low;empty;exhausted;charge;" for codes 0 to 5. card_status uses
                    // only codes 0 and 1, "removed;inserted;", so locked is not among its default
                    // options.
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 5; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "readonly");
                } else if (param.equals("card_status")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "readonly");
                } else if (param.equals("pip_style")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 5; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("wifi_station")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                } else if (param.equals("wifi_mode")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_cyclic_1")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 3; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("gps")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("gps_voice")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("ldws")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("fcws")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "settable");
                } else if (param.equals("video_stream_type")) {
                    // video_stream_type and file_protect are described as readonly, and setParam
                    // refuses both with -5.
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "readonly");
                } else if (param.equals("file_protect")) {
                    String options = "";
                    String options_from_features = extendedInfo ? (String) features.get(param) : null;
                    if (!extendedInfo || options_from_features == null) {
                        for (int i = 0; i <= 1; i++) {
                            String code = String.valueOf(i);
                            String value = (String)decodeValue(param, code);
                            valueToCode.put(param + "," + value, code);
                            options = options + value + ";";
                        }
                    } else {
                        options = options_from_features;
                    }
                    optionLists.put(param, options);
                    permissions.put(param, "readonly");
                } else if (param.equals("wifi_station_timeout")) {
                    // Settable but without an option list; setParam sends it with par= and the
                    // value as given, without toCode.
                    optionLists.put(param, "");
                    permissions.put(param, "settable");
                } else if (param.equals("wifi_station_ssid")) {
                    // As with camera_clock, wifi_station is offered once both the station ssid and
                    // password commands are listed, in either order.
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                    if (commandCodes.containsKey("wifi_station_password")) {
                        commandCodes.put("wifi_station", "simplo");
                        optionLists.put("wifi_station", "");
                        permissions.put("wifi_station", "setonly");
                    }
                } else if (param.equals("wifi_station_password")) {
                    optionLists.put(param, "");
                    permissions.put(param, "setonly");
                    if (commandCodes.containsKey("wifi_station_ssid")) {
                        commandCodes.put("wifi_station", "simplo");
                        optionLists.put("wifi_station", "");
                        permissions.put("wifi_station", "setonly");
                    }
                }
            }
            // Reads the decoded settings once. video_stream_type decoded from code 0 is "mjpg",
            // which selects the HTTP stream; a failed read leaves mjpgStream false.
            ret = fetchSettings(false);
            mjpgStream = ret.containsKey("video_stream_type") && ret.get("video_stream_type").equals("mjpg");
            // Puts the camera in video mode and, on success, sets currentMode to match; the result
            // is not checked.
            setParam("mode", "video");
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Drops everything learned from the camera, along with both queues and their job tables. It
     * does not stop a running download, change currentMode, extendedInfo or the notification
     * buffer, or clear primaryTask and secondaryTask. disconnect cancels the primary worker before
     * calling it.
     */
    private void clearCaches() {
        commandCodes.clear();
        valueToCode.clear();
        optionLists.clear();
        permissions.clear();
        codeToValue.clear();
        primaryQueue.clear();
        primaryTasks.clear();
        secondaryQueue.clear();
        secondaryTasks.clear();
        // Emptying pathMap means flattened names from an earlier listing no longer resolve until
        // files are listed again or a photo is taken.
        pathMap.clear();
        mjpgStream = false;
    }

    /**
     * Stops the live stream with 2015 and par=0 before a setting that needs it. As in the other
     * single-status commands, the first status tag is returned through the native table, a reply
     * with no status or a bad number gives -6, and a failed request is returned as sendCommand
     * built it.
     */
    private HashMap pauseStreaming() {
        HashMap ret = sendRaw("/?custom=1&cmd=2015&par=0");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Picks and starts the next primary job unless one is running. The scan keeps the first job
     * with the lowest type; because ties keep the earlier queue position, front insertion decides
     * among equal types. For a queue [a type 2, b type 1, c type 1] it picks b. An empty queue
     * starts nothing.
     */
    final synchronized void startPrimaryTask() {
        if (primaryTask == null) {
            // Synchronized on the controller, not on primaryQueue. queueDownload calls it while
            // holding the queue's monitor, so on that path the queue cannot change under the scan.
            for (String path : (ArrayList<String>) primaryQueue) {
                DownloadItem task = (DownloadItem) primaryTasks.get(path);
                if (primaryTask == null) {
                    primaryTask = task;
                } else if (task.type < primaryTask.type) {
                    primaryTask = task;
                }
            }
            // primaryTask is set before the thread starts, so a repeated or concurrent call sees
            // it and starts nothing.
            if (primaryTask != null) {
                new Thread(new VideoDownloadTask(this)).start();
            }
        }
    }

    /**
     * The same selection for the thumbnail queue, running a PhotoDownloadTask. Because
     * queueThumbnail appends with type 0 and only front insertion keeps the caller's type, an
     * appended job beats a front-inserted job of type 1. While another job runs, the next pick
     * from [x type 1, y type 0] is y.
     */
    final synchronized void startSecondaryTask() {
        if (secondaryTask == null) {
            for (String path : (ArrayList<String>) secondaryQueue) {
                DownloadItem task = (DownloadItem) secondaryTasks.get(path);
                if (secondaryTask == null) {
                    secondaryTask = task;
                } else if (task.type < secondaryTask.type) {
                    secondaryTask = task;
                }
            }
            if (secondaryTask != null) {
                new Thread(new PhotoDownloadTask(this)).start();
            }
        }
    }
    /**
     * Starts the NotifierTask thread once. Later calls, including those from a reconnect, find
     * listening set and start nothing.
     */
    private void startNotifier() {
        if (!listening) {
            listening = true;
            new Thread(new NotifierTask(this)).start();
        }
    }

    // Reads from the notification stream until a complete "</Function>" message is buffered
    final synchronized HashMap readNotification() {
        try {
            // The available() check means a call with nothing pending returns null at once. The
            // other results are an empty map when one notification was handled and -4 when the
            // stream failed or ended.
            if (connection.inputStream == null || (connection.inputStream.available() == 0 && !notificationBuffer.trim().endsWith("</Function>"))) {
                return null;
            }
            // Chunks of up to 4096 bytes are appended, with NUL characters stripped from each
            // chunk before it joins the buffer. Each chunk is decoded on its own with the platform
            // default charset.
            byte[] buffer = new byte[4096];
            String command = "";
            // The loop reads only while the buffer does not end with a closing tag, and read
            // blocks until data arrives, so once started a call waits for a whole message. Because
            // the method holds the controller's monitor, sendCommand calls wait as well.
            do {
                if (notificationBuffer.equals("") || !notificationBuffer.endsWith("</Function>")) {
                    int readBytes = connection.inputStream.read(buffer, 0, buffer.length);
                    // End of stream gives -4 at once; text already buffered stays for a later
                    // call.
                    if (readBytes == -1) {
                        AppConfig.log("NovatekControl", "the end of the stream has been reached.");
                        return makeResult(-4, false);
                    } else {
                        if(debug) {
                            String temp = new String(buffer, 0, readBytes).replace("\0", "");
                            notificationBuffer += temp;
                            AppConfig.log("NovatekControl", "tempResponse" + temp);
                        } else {
                            notificationBuffer += new String(buffer, 0, readBytes).replace("\0", "");
                        }
                    }
                }
                // A whole message is cut at the first closing tag. With
                // "<Function>A</Function><Function>B</Function>" buffered, the first call returns
                // A and keeps B. The next call passes the available() check because the buffer
                // ends with the tag, and returns B without reading. A buffer holding one message
                // plus part of another does not end with the tag, so reading continues.
                if (notificationBuffer.trim().endsWith("</Function>")) {
                    int index = notificationBuffer.indexOf("</Function>");
                    command = notificationBuffer.substring(0, index + "</Function>".length());
                    notificationBuffer = notificationBuffer.substring(index + "</Function>".length(), notificationBuffer.length());
                    if(debug) {
                        AppConfig.log("NovatekControl", "response: " + command + " ,tempResponse: " + notificationBuffer);
                    }
                }
            } while (command.equals(""));
            AppConfig.log("NovatekControl", "getNotification: " + command);
            handleNotification(command);
            // An empty map signals that one message was handled; the event itself has already gone
            // to the listener.
            return new HashMap();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return makeResult(-4, false);
    }

    /**
     * Sets disconnected first so that requests issued from here on return -3. It then cancels the
     * running primary download without resume, empties both queues (each under its own monitor)
     * and drops the caches. The notification stream and the listening flag are left as they are,
     * and the result is always success.
     */
    protected HashMap disconnect() {
        disconnected = true;
        cancelDownload(null, false);
        cancelSecondaryDownload(null);
        clearCaches();
        return makeResult(0, false);
    }

    /**
     * Reads one parameter by one of four routes. The five status values are queried with their own
     * command and the value tag decoded. The write-only names in the second branch return an empty
     * string without a request, and mode comes from currentMode. Anything else is looked up in a
     * fresh 3014 settings listing. A found value comes back under "param", with the name under
     * "type".
     */
    protected HashMap getParam(String string) {
        HashMap ret;
        if (string.equals("photo_free") || string.equals("video_free") ||
                string.equals("camera_free") || string.equals("battery_level") ||
                string.equals("card_status")) {
            // The command code comes from commandCodes, so a parameter the camera did not list is sent
            // under its own name.
            ret = sendCommand("/?custom=1&cmd=" + toCommandCode(string), false);
            // A non-zero status returns through the native table at once. A reply with status 0
            // but no value tag still succeeds, without "type" or "param".
            if (ret.get("error").equals(0)) {
                String xml = (String) ret.get("param");
                String value = null;
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    int event = parser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                String node = parser.getName().toLowerCase();
                                if (node.equals("status")) {
                                    event = parser.next();
                                    if (event == XmlPullParser.TEXT) {
                                        int returnCode = Integer.parseInt(parser.getText());
                                        if (returnCode != 0) {
                                            return makeResult(returnCode, true);
                                        }
                                    }
                                } else if (node.equals("value")) {
                                    event = parser.next();
                                    if (event == XmlPullParser.TEXT) {
                                        value = parser.getText();
                                    }
                                }
                                break;
                        }
                        event = parser.next();
                    }
                    ret = makeResult(0, false);
                    if (value != null) {
                        ret.put("type", string);
                        ret.put("param", decodeValue(string, value));
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    ret = makeResult(-6, false);
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = makeResult(-6, false);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    ret = makeResult(-6, false);
                }
            }
        } else if (string.equals("video_bitrate") || string.equals("live_bitrate") || string.equals("wifi_ssid")
                || string.equals("wifi_password") || string.equals("camera_clock") || string.equals("camera_reset")
                || string.equals("wifi_reconnect") || string.equals("wifi_station") || string.equals("wifi_station_ssid")
                || string.equals("wifi_station_password")) {
            // These are written, never read back, so a request would have nothing to return.
            ret = makeResult(0, false);
            ret.put("type", string);
            ret.put("param", "");
        } else if (string.equals("mode")) {
            ret = makeResult(0, false);
            ret.put("type", string);
            ret.put("param", currentMode);
        } else {
            // Any other name, including "status" and names the camera did not list, costs a full
            // 3014 listing. If no status follows a matching cmd, the result is -5.
            ret = sendCommand("/?custom=1&cmd=3014", false);
            if (ret.get("error").equals(0)) {
                String xml = (String) ret.get("param");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    int event = parser.getEventType();
                    ret = makeResult(0, false);
                    ret.put("type", string);
                    String command = null;
                    while (event != XmlPullParser.END_DOCUMENT) {
                        switch (event) {
                            case XmlPullParser.START_TAG:
                                String node = parser.getName().toLowerCase();
                                if (node.equals("cmd")) {
                                    event = parser.next();
                                    if (event == XmlPullParser.TEXT) {
                                        command = (String) toParamName(parser.getText());
                                    }
                                    // This break, and the one in the status branch below, leave
                                    // only the switch, so scanning goes on with the next tag until
                                    // a matching cmd and status pair turns up.
                                    break;
                                } else if (node.equals("status")) {
                                    event = parser.next();
                                    if (event == XmlPullParser.TEXT) {
                                        String status = parser.getText();
                                        // status is answered from 2016 the same way fetchSettings
                                        // reads it, depending on currentMode.
                                        if (string.equals("status") && command != null && command.equals("2016")) {
                                            if (currentMode.equals("video")) {
                                                //2016 is a special case, only used for status
                                                if (status.equals("0")) {
                                                    ret.put("param", "idle");
                                                } else {
                                                    ret.put("param", "record");
                                                }
                                            } else {
                                                ret.put("param", "idle");
                                            }
                                        } else if (string.equals(command)) {
                                            // For example, getParam("video_hdr") with cmd 2004
                                            // followed by status 1 returns "on".
                                            ret.put("param", decodeValue(command, status));
                                        } else {
                                            break;
                                        }
                                        return ret;
                                    }
                                }
                        }
                        event = parser.next();
                    }
                    ret = makeResult(-5, false);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    ret = makeResult(-6, false);
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = makeResult(-6, false);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    ret = makeResult(-6, false);
                }
            }
        }
        return ret;
    }

    /**
     * Pauses and resumes streaming around the change whenever needsStreamingPause asks for it.
     */
    protected HashMap setParam(String param, String value) {
        return setParam(param, value, true);
    }

    /**
     * Sends one setting and reads back its status. The branch decides how the value travels: par=
     * with toCode for table-driven settings, par= raw for wifi_station_timeout, str= URL-encoded
     * for text values, and no value for the two triggers. camera_clock and the marked wifi_station
     * are split into two calls, and readonly names give -5. Success requires a reply status of 0;
     * a non-zero status goes through the native table, and a reply without status gives -6.
     */
    protected HashMap setParam(String param, String value, boolean pause) {
        HashMap ret;
        // The split form needs exactly one colon: "home:secret" sets ssid home and password
        // secret, while a value with no colon or more than one gives -5. A failed ssid call skips
        // the password call and falls to the end, which returns it unchanged because its error is
        // non-zero.
        if (param.equals("wifi_station") && "simplo".equals(commandCodes.get("wifi_station"))) {
            if (value == null) return makeResult(-5, false);
            String[] params = value.split(":");
            if (params.length != 2) return makeResult(-5, false);
            ret = setParam("wifi_station_ssid", params[0], pause);
            if (ret.get("error").equals(0)) {
                ret = setParam("wifi_station_password", params[1], pause);
                if (ret.get("error").equals(0)) {
                    ret.put("type", param);
                }
                return ret;
            }
        } else if (param.equals("wifi_station_timeout")) {
            if (pause && needsStreamingPause(param)) {
                ret = pauseStreaming();
                if (!ret.get("error").equals(0)) {
                    return ret;
                }
            }
            // wifi_station_timeout is sent with its raw value, without toCode or URL encoding.
            ret = sendCommand("/?custom=1&cmd=" + toCommandCode(param) + "&par=" + value, false);
            if (pause && needsStreamingPause(param)) {
                HashMap resume = resumeStreaming();
                if (!resume.get("error").equals(0)) {
                    return resume;
                }
            }
        } else if (param.equals("video_bitrate") || param.equals("live_bitrate") ||
                param.equals("wifi_ssid") || param.equals("wifi_password") ||
                param.equals("camera_date") || param.equals("camera_time") ||
                param.equals("wifi_station") || param.equals("wifi_station_ssid") ||
                param.equals("wifi_station_password")) {
            if (pause && needsStreamingPause(param)) {
                ret = pauseStreaming();
                if (!ret.get("error").equals(0)) {
                    return ret;
                }
            }
            // Text values are URL-encoded and sent as str=, which sendCommand masks in its log
            // line.
            ret = sendCommand("/?custom=1&cmd=" + toCommandCode(param) + "&str=" + Uri.encode(value), false);
            if (pause && needsStreamingPause(param)) {
                HashMap resume = resumeStreaming();
                if (!resume.get("error").equals(0)) {
                    return resume;
                }
            }
        } else if (param.equals("camera_clock")) {
            // The format check only proves the value starts with a date and time in this pattern.
            // The split on spaces then sends the first part to camera_date and the second to
            // camera_time, and a failed date call stops there, as in the wifi_station split.
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
            } catch (Exception e) {
                return makeResult(-5, false);
            }
            String[] dateTime = value.split(" ");
            String date = dateTime[0];
            String time = dateTime[1];
            ret = setParam("camera_date", date, pause);
            if (ret.get("error").equals(0)) {
                ret = setParam("camera_time", time, pause);
                if (ret.get("error").equals(0)) {
                    ret.put("type", param);
                }
                return ret;
            }
        } else if (param.equals("camera_reset") || param.equals("wifi_reconnect")) {
            // camera_reset and wifi_reconnect send the command alone, and the value is ignored.
            ret = sendCommand("/?custom=1&cmd=" + toCommandCode(param), false);
        } else if (param.equals("status") || param.equals("photo_free") || param.equals("video_free")
                || param.equals("camera_free") || param.equals("battery_level") || param.equals("card_status")
                || param.equals("video_stream_type") || param.equals("file_protect")) {
            // Values the camera only reports are refused with -5 before any request is made.
            ret = makeResult(-5, false);
        } else {
            // A failed pause aborts before the value is sent. The resume runs whatever the send
            // returned, and a failed resume replaces the send's result even if the setting itself
            // succeeded.
            if (pause && needsStreamingPause(param)) {
                ret = pauseStreaming();
                if (!ret.get("error").equals(0)) {
                    return ret;
                }
            }
            // A display value such as "on" is turned back into its code through toCode before
            // sending.
            ret = sendCommand("/?custom=1&cmd=" + toCommandCode(param) + "&par=" + toCode(param, value), false);
            if (pause && needsStreamingPause(param)) {
                HashMap resume = resumeStreaming();
                if (!resume.get("error").equals(0)) {
                    return resume;
                }
            }
        }
        // Every branch that sent a single command meets here, with the raw reply under "param".
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    int returnCode = Integer.parseInt(parser.getText());
                                    if (returnCode == 0) {
                                        if (param.equals("mode")) {
                                            // currentMode stores the caller's value, so mode must
                                            // be set with a display name such as "video" for
                                            // getStreamUrl and needsStreamingPause to match.
                                            currentMode = value;
                                        }
                                        // The XML is dropped, so a successful result carries only
                                        // the error and the parameter name.
                                        ret = makeResult(0, false);
                                        ret.put("type", param);
                                        return ret;
                                    } else {
                                        return makeResult(returnCode, true);
                                    }
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            return makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Starts a session over the shared connection. It clears session state and goes on only if the
     * connection already has a notification input stream; otherwise it returns -2, as it does on
     * an I/O error. It then fills fixed identity fields, loads settings, adds the firmware version
     * when the camera reports one and starts the notifier.
     */
    public HashMap connect(boolean disconnect_others) {
        disconnected = true;
        connection.active = false;
        connection.lastStatus = -1;
        connection.lastResult = null;
        clearCaches();
        HashMap ret;
        try {
            notificationBuffer = "";
            if (connection.inputStream != null) {
                // Discards whatever is already waiting on the notification stream, together with
                // the emptied notificationBuffer, so reading for this session starts fresh.
                connection.inputStream.skip(connection.inputStream.available());
                ret = makeResult(0, false);
                ret.put("chip", "Novatek");
                ret.put("app_type", "sport");
                ret.put("api_ver", "1.0.0");
                ret.put("model", "Novatek");
                ret.put("brand", "Novatek");
                ret.put("root_path", "/DCIM/");
                // disconnected must be cleared before loadSettings, since every request it makes
                // goes through sendCommand, which refuses while the flag is set. Its boolean
                // result is not checked, so connect succeeds even if the listing failed.
                disconnected = false;
                loadSettings();
                // On failure getFirmwareVersion returns a map without param, so fw_ver is simply
                // omitted.
                Object fw_ver = getFirmwareVersion().get("param");
                if (fw_ver != null) {
                    ret.put("fw_ver", fw_ver);
                }
                startNotifier();
                return ret;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return makeResult(-2, false);
    }

    /**
     * Thumbnail queue (4001). Paths are resolved to the camera's own path first, so the flattened and
     * full forms name the same job. A request for the file being downloaded right now is ignored.
     * With toFront the job moves to the front, and a queued job is kept as it is. Other
     * requests are appended with type 0 whatever type was passed, and never reorder an existing
     * entry.
     */
    protected void queueThumbnail(String tag, File file, String path, boolean toFront, int type) {
        // The queue's own monitor guards the queue and its job table. startSecondaryTask is
        // entered while that monitor is held, so the lock order is queue first, then controller.
        synchronized (secondaryQueue) {
            String fname = resolvePath(path);
            if (secondaryTask == null || !secondaryTask.fileName.equals(fname)) {
                if (toFront) {
                    // Front insertion of a new job keeps the caller's type. For a job already
                    // queued it only moves the path to the front, keeping the old DownloadItem.
                    if (!secondaryQueue.contains(fname)) {
                        secondaryQueue.add(0, fname);
                        secondaryTasks.put(fname, new DownloadItem(this, tag, file, fname, type, false, path));
                    } else {
                        secondaryQueue.remove(fname);
                        secondaryQueue.add(0, fname);
                    }
                } else {
                    if (!secondaryQueue.contains(fname)) {
                        secondaryQueue.add(fname);
                        secondaryTasks.put(fname, new DownloadItem(this, tag, file, fname, 0, false, path));
                    }
                }
                // A start is attempted after every request that is not for the running file, even
                // when nothing new was queued; it does nothing while a job runs.
                startSecondaryTask();
            }
        }
    }

    /**
     * Primary queue. The rules match the thumbnail queue, except that appended jobs keep the
     * caller's type and overwrite.
     */
    protected void queueDownload(String tag, File file, String path, boolean toFront, int type, boolean overwrite) {
        // Uses the same locking as queueThumbnail, on primaryQueue. cancelDownload takes the same
        // monitor, so queueing and cancelling never interleave.
        synchronized (primaryQueue) {
            String fname = resolvePath(path);
            if (primaryTask == null || !primaryTask.fileName.equals(fname)) {
                if (toFront) {
                    if (!primaryQueue.contains(fname)) {
                        primaryQueue.add(0, fname);
                        primaryTasks.put(fname, new DownloadItem(this, tag, file, fname, type, overwrite, path));
                    } else {
                        // Moving an existing entry keeps its original DownloadItem, so the type,
                        // file and overwrite flag of this call are ignored.
                        primaryQueue.remove(fname);
                        primaryQueue.add(0, fname);
                    }
                } else if (!primaryQueue.contains(fname)) {
                    primaryQueue.add(fname);
                    primaryTasks.put(fname, new DownloadItem(this, tag, file, fname, type, overwrite, path));
                }
                startPrimaryTask();
            }
        }
    }

    /**
     * A null name cancels the running primary worker, if any, and empties the whole queue. A given
     * name cancels the worker only when it is running that file, and removes the name from the
     * queue and job table. The name is resolved first so a flattened /DCIM path matches the camera
     * path. Removing a name that is not queued changes nothing, and primaryTask is not cleared
     * here.
     */
    protected void cancelDownload(String name, boolean resumable) {
        synchronized (primaryQueue) {
            if (name == null) {
                if (primaryTask != null && primaryWorker != null) {
                    primaryWorker.cancel(resumable);
                }
                primaryQueue.clear();
                primaryTasks.clear();
            } else {
                String fname = resolvePath(name);
                if (primaryTask != null && primaryWorker != null) {
                    if (primaryTask.fileName.equals(fname)) {
                        primaryWorker.cancel(resumable);
                    }
                }
                primaryQueue.remove(fname);
                primaryTasks.remove(fname);
            }
        }
    }

    /**
     * Asks for the command listing with 3002 and maps each parameter name to its raw code string:
     * cmd 2004 gives "video_hdr" mapped to "2004", while an unmapped 3031 gives "3031" mapped to
     * "3031", which is what loadSettings tests with containsValue. The first status tag ends
     * parsing and is returned through the native table, without the entries read so far.
     */
    protected HashMap getAllParams() {
        HashMap ret = sendRaw("/?custom=1&cmd=3002");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                ret = makeResult(0, false);
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            } else if (node.equals("cmd")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    String command = parser.getText();
                                    ret.put((String)toParamName(command), command);
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                // Any exception while parsing, not only parser and I/O errors, gives -6.
                e.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Answers from the caches alone, without a request, so a parameter loadSettings did not
     * describe gives -5. The options come as a semicolon-terminated string such as "off;on;", and
     * a missing permission comes back as an empty string.
     */
    protected HashMap getParamInfo(String param) {
        Object param_options = optionLists.get(param);
        Object param_permission = permissions.get(param);
        HashMap ret;
        if (param_options != null) {
            ret = makeResult(0, false);
            ret.put("type", param);
            ret.put("param", param_options);
            ret.put("permission", param_permission == null ? "" : param_permission);
        } else {
            ret = makeResult(-5, false);
        }
        return ret;
    }

    /**
     * Reads the 3030 listing of video modes, each with an index, a size written as width*height
     * and a frame rate, and builds labels in the decodeValue style: index 0 with "1920*1080" and
     * "30" gives "1920x1080 30P 16:9". Each label goes into valueToCode and codeToValue. The
     * result lists labels under "video_resolution" in index order. With no labels that key is left
     * out, and loadSettings falls back to its built-in list.
     */
    protected HashMap getVideoResolutions() {
        HashMap ret = sendRaw("/?custom=1&cmd=3030");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                // index and size keep their last values across entries, so each framerate tag
                // pairs with the most recent index and size seen.
                String index = null, size = null;
                HashMap optionMap = new HashMap();
                ret = makeResult(0, false);
                int maxIndex = 0;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            } else if (node.equals("index")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    index = parser.getText();
                                    if (Integer.parseInt(index) + 1 > maxIndex) {
                                        maxIndex = Integer.parseInt(index) + 1;
                                    }
                                }
                            } else if (node.equals("size")) {
                                event = parser.next();
                                if(event == XmlPullParser.TEXT) {
                                    size = parser.getText();
                                }
                            } else if (node.equals("framerate")) {
                                event = parser.next();
                                if(event == XmlPullParser.TEXT) {
                                    String framerate = parser.getText();
                                    if(index != null && size != null) {
                                    	final String[] splitSize = size.split("\\*");
                                    	// A size that does not split into exactly two parts gets
                                    	// no ratio, as in "1920x1080 30P".
                                    	if(splitSize.length == 2) {
	                                        // append the aspect ratio reduced by the greatest common divisor
	                                        int gcd = gcd(Integer.parseInt(splitSize[0]), Integer.parseInt(splitSize[1]));
	                                        // For "848*480" and "30" the gcd is 16, so the label
	                                        // is first "848x480 30P 53:30", and decodeValue
	                                        // rewrites it to "848x480 30P 4:3" before it is
	                                        // stored.
	                                        final String newSize = size.replace("*", "x") + " " + framerate + "P" + " " + Integer.parseInt(splitSize[0])/gcd+":"+Integer.parseInt(splitSize[1])/gcd;
	                                        String 	optionValue = (String) decodeValue("video_resolution", newSize, false);
                                            valueToCode.put("video_resolution," +  optionValue, index);
                                            codeToValue.put("video_resolution,"+index, optionValue);
	                                        optionMap.put(index, optionValue);
                                    	}
                                    	else {
	                                        final String newSize = size.replace("*", "x") + " " + framerate + "P";
	                                        String 	optionValue = (String) decodeValue("video_resolution", newSize, false);
	                                        valueToCode.put("video_resolution," +  optionValue, index);
	                                        codeToValue.put("video_resolution,"+index, optionValue);
	                                        optionMap.put(index, optionValue);
                                    	}
                                    }
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
                if (optionMap.size() != 0) {
                    String result = "";
                    // maxIndex is one past the highest index seen. Slots run from 0 up to it, with
                    // an empty slot for any missing index, so labels at 0 and 2 give "a;;c;".
                    for (int i = 0; i < maxIndex; i++) {
                        String option = (String) optionMap.get(String.valueOf(i));
                        if(option != null) {
                            result = result + option + ";";
                        } else {
                            result = result + ";";
                        }
                    }
                    ret.put("video_resolution", result);
                    optionMap.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Fetches the camera's whole file listing with 3015 and keeps the entries under the requested
     * folder. Each fpath is flattened by toDcimPath, which also records it in pathMap, then
     * compared segment by segment with path. Each kept entry maps its name to "size|time", with
     * "|readonly" added when attr is odd. A reply without a list tag gives -12.
     */
    protected HashMap listFiles(String path) {
        HashMap ret = sendCommand("/?custom=1&cmd=3015", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String size = "", name = "", time = "";
                boolean out_of_dir = true;
                boolean hidden = false;
                ret = makeResult(0, false);
                // split drops trailing empty strings, so "/DCIM/" and "/DCIM" both give ["",
                // "DCIM"]. An fpath of "A:\DIR\CLIP.MOV" flattens to "/DCIM/CLIP.MOV" and splits
                // to ["", "DCIM", "CLIP.MOV"]; it matches both segments and yields the name
                // "CLIP.MOV".
                String[] cmpFpath = path.split("/");
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            } else if (node.equals("list")) {
                                out_of_dir = false;
                            } else if (node.equals("fpath")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    // Every fpath goes into pathMap, hidden or not, so any name
                                    // from this listing can be resolved later.
                                    String[] params = toDcimPath(parser.getText(), true).split("/");
                                    hidden = false;
                                    if (params.length > cmpFpath.length) {
                                        // A segment mismatch hides the entry, and while hidden is
                                        // set the following size, time and attr tags are skipped.
                                        for (int i = 0; (!hidden) && i < cmpFpath.length; i++) {
                                            if (!cmpFpath[i].equals(params[i])) {
                                                hidden = true;
                                            }
                                        }
                                        // entries deeper than the requested folder are listed as their subfolder only
                                        if (!hidden && params.length > cmpFpath.length + 1) {
                                            name = params[cmpFpath.length] + "/";
                                            ret.put(name, "0|");
                                            hidden = true;
                                        } else if(!hidden) {
                                            name = params[cmpFpath.length];
                                        }
                                    }
                                }
                            } else if (!hidden && node.equals("size")) {
                                // size and time are not reset between entries, so a value missing
                                // from one entry repeats the previous one.
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    size = parser.getText();
                                }
                            } else if (!hidden && node.equals("time")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    // Slashes in the time become dashes.
                                    time = parser.getText().replace("/", "-");
                                }
                            } else if (!hidden && node.equals("attr")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    try {
                                        // The entry is written when attr is read, so an entry with
                                        // no attr tag is not listed. An attr that is not a number
                                        // still lists it, without the readonly flag.
                                        int attr = Integer.parseInt(parser.getText());
                                        if (attr % 2 == 1) {
                                            ret.put(name, size + "|" + time + "|readonly");
                                        } else {
                                            ret.put(name, size + "|" + time);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ret.put(name, size + "|" + time);
                                    }
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
                if (out_of_dir) {
                    ret = makeResult(-12, false);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (IOException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Reads the 3031 option listing: a run of cmd tags, each followed by index and id pairs. Each
     * id is decoded for that command and stored in valueToCode and codeToValue, and the options
     * collect into a semicolon list per parameter. For cmd 2004 with index 0 id "OFF" and index 1
     * id "ON", decodeValue lowercases both, so the result holds "video_hdr" with "off;on;" and
     * "video_hdr,off" maps to "0".
     */
    protected HashMap getSettableValues() {
        HashMap ret = sendRaw("/?custom=1&cmd=3031");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String index = null;
                HashMap optionMap = new HashMap();
                ret = makeResult(0, false);
                String command = null;
                int maxIndex = 0;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            } else if (node.equals("cmd")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    // a new command starts, so store the options collected for the previous one
                                    if (command != null && optionMap.size() != 0) {
                                        String result = "";
                                        for (int i = 0; i < maxIndex; i++) {
                                            String option = (String) optionMap.get(String.valueOf(i));
                                            if (option != null) {
                                                result = result + option + ";";
                                            } else {
                                                result = result + ";";
                                            }
                                        }
                                        ret.put(command, result);
                                        optionMap.clear();
                                        // maxIndex restarts for each command, but index keeps its
                                        // last value until a new index tag is read.
                                        maxIndex = 0;
                                    }
                                    command = (String) toParamName(parser.getText());
                                }
                            } else if (node.equals("index")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    index = parser.getText();
                                    if (Integer.parseInt(index) + 1 > maxIndex) {
                                        maxIndex = Integer.parseInt(index) + 1;
                                    }
                                }
                            } else if (node.equals("id")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT && index != null) {
                                    // The cache is off so that a "command,id" lookup in
                                    // codeToValue cannot stand in for decoding the camera's text.
                                    Object value = decodeValue(command, parser.getText(), false);
                                    valueToCode.put(command + "," + value, index);
                                    codeToValue.put(command + "," + index, value);
                                    optionMap.put(index, value);
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
                // The last command has no following cmd tag, so its options are stored after the
                // loop.
                if (command != null && optionMap.size() != 0) {
                    String result = "";
                    for (int i = 0; i < maxIndex; i++) {
                        String option = (String) optionMap.get(String.valueOf(i));
                        if (option != null) {
                            result = result + option + ";";
                        } else {
                            result = result + ";";
                        }
                    }
                    ret.put(command, result);
                    optionMap.clear();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (IOException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Turns a flattened path back into the camera's form before deleting: resolvePath gives, for
     * example, "/DIR/CLIP.MOV", which is sent URL-encoded as "A:\DIR\CLIP.MOV". The pathMap entry
     * stays. The first status is returned through the native table.
     */
    protected HashMap deleteFile(String path) {
        HashMap ret = sendCommand("/?custom=1&cmd=4003&str=" + Uri.encode("A:" + resolvePath(path).replace("/", "\\")), false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                            break;
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * A path not recorded by toDcimPath, such as a full camera path, comes back unchanged, so
     * callers may pass either form.
     */
    protected String resolvePath(String path) {
        String cameraPath = (String) pathMap.get(path);
        return cameraPath == null ? path : cameraPath;
    }

    /**
     * Gives the live-view address: HTTP on port 8192 in photo mode or in video mode with MJPEG, an
     * RTSP URL in video mode otherwise, and -5 in any other mode. It depends on currentMode and
     * mjpgStream, so it reflects the last mode set or notified rather than a fresh query.
     */
    protected HashMap getStreamUrl() {
        HashMap ret;
        if (disconnected || listener.cameraId == null) {
            ret = makeResult(-3, false);
        } else {
            ret = makeResult(0, false);
            if (currentMode.equals("video")) {
                if (mjpgStream) {
                    ret.put("param", "http://" + listener.cameraId + ":8192");
                } else {
                    ret.put("param", "rtsp://" + listener.cameraId + "/xxxx.mov");
                }
            } else if (currentMode.equals("photo")){
                ret.put("param", "http://" + listener.cameraId + ":8192");
            } else {
                ret = makeResult(-5, false);
            }
        }
        return ret;
    }

    /**
     * Counterpart of pauseStreaming, sending par=1. setParam calls it after every paused change,
     * whether or not the change succeeded.
     */
    protected HashMap resumeStreaming() {
        HashMap ret = sendCommand("/?custom=1&cmd=2015&par=1", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Only removes queued thumbnail jobs. Unlike cancelDownload it does not stop a thumbnail
     * already running, and secondaryTask is left as it is.
     */
    protected void cancelSecondaryDownload(String name) {
        synchronized (secondaryQueue) {
            if (name == null) {
                secondaryQueue.clear();
                secondaryTasks.clear();
            } else {
                String fname = resolvePath(name);
                secondaryQueue.remove(fname);
                secondaryTasks.remove(fname);
            }
        }
    }

    /**
     * Recording start and stop both use 2001, with par=1 and par=0. The first status is returned
     * through the native table.
     */
    protected HashMap startRecording() {
        // A reply with no status tag, or one that does not parse, gives -6; a failed request is
        // returned as sendCommand built it.
        HashMap ret = sendCommand("/?custom=1&cmd=2001&par=1", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * A null command is refused with -5. Anything else goes through sendCommand, so it is also
     * refused with -3 while disconnected.
     */
    protected HashMap sendRaw(String command) {
        return command != null ? sendCommand(command, false) : makeResult(-5, false);
    }

    protected HashMap stopRecording() {
        // Same request as startRecording, with par=0.
        HashMap ret = sendCommand("/?custom=1&cmd=2001&par=0", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Reads 2016, the same command that fetchSettings turns into the status; here its value tag is
     * returned as an Integer in "param". A non-zero status returns through the native table, a
     * non-numeric value gives -6, and a reply with no value succeeds without "param".
     */
    protected HashMap getRecordingTime() {
        HashMap ret = sendCommand("/?custom=1&cmd=2016", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String seconds = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    int returnCode = Integer.parseInt(parser.getText());
                                    if (returnCode != 0) {
                                        return makeResult(returnCode, true);
                                    }
                                }
                            } else if (node.equals("value")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    seconds = parser.getText();
                                }
                            }
                    }
                    event = parser.next();
                }
                ret = makeResult(0, false);
                if (seconds != null) {
                    ret.put("param", Integer.parseInt(seconds));
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (IOException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Takes a picture with 1001. The returned fpath is flattened and recorded in pathMap, so the
     * "/DCIM/" name it returns can be passed straight to queueDownload or deleteFile. freepicnum
     * is passed on as text under "free".
     */
    protected HashMap takePhoto() {
        HashMap ret = sendCommand("/?custom=1&cmd=1001", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String fpath = null, free = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    int returnCode = Integer.parseInt(parser.getText());
                                    if (returnCode != 0) {
                                        return makeResult(returnCode, true);
                                    }
                                }
                            } else if (node.equals("fpath")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    fpath = parser.getText();
                                }
                            } else if (node.equals("freepicnum")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    free = parser.getText();
                                }
                            }
                    }
                    event = parser.next();
                }
                ret = makeResult(0, false);
                if (fpath != null) {
                    ret.put("param", toDcimPath(fpath, true));
                }
                if (free != null) {
                    ret.put("free", free);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (IOException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Checks card_status first and formats only when it decodes to inserted or removed, sending
     * par=1 or par=0 to 3010 respectively. Any other state, such as locked, gives -6, as does a
     * reply without a status. A failed status read or a failed format request is returned as it
     * came.
     */
    protected HashMap formatCard() {
        HashMap ret = getParam("card_status");
        if (ret.get("error").equals(0)) {
            Object card = ret.get("param");
            if (card != null &&
                    (card.equals("inserted") || card.equals("removed"))) {
                ret = sendCommand("/?custom=1&cmd=3010&par=" + (card.equals("inserted") ? 1 : 0), false);
                if (ret.get("error").equals(0)) {
                    String xml = (String) ret.get("param");
                    try {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(new StringReader(xml));
                        int event = parser.getEventType();
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    String node = parser.getName().toLowerCase();
                                    if (node.equals("status")) {
                                        event = parser.next();
                                        if (event == XmlPullParser.TEXT) {
                                            return makeResult(Integer.parseInt(parser.getText()), true);
                                        }
                                    }
                            }
                            event = parser.next();
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                } else {
                    return ret;
                }
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Sends 3016 through sendRaw and returns the first status through the native table, or -6 when
     * the reply has none.
     */
    protected HashMap sendHeartbeat() {
        HashMap ret = sendRaw("/?custom=1&cmd=3016");
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }

    /**
     * Reads 3012, and the string tag is returned as the version text in "param"; connect adds it
     * as fw_ver only when present.
     */
    protected HashMap getFirmwareVersion() {
        HashMap ret = sendCommand("/?custom=1&cmd=3012", false);
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                String version = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    int returnCode = Integer.parseInt(parser.getText());
                                    if (returnCode != 0) {
                                        return makeResult(returnCode, true);
                                    }
                                }
                            } else if (node.equals("string")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    version = parser.getText();
                                }
                            }
                    }
                    event = parser.next();
                }
                ret = makeResult(0, false);
                if (version != null) {
                    ret.put("param", version);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (IOException e) {
                e.printStackTrace();
                ret = makeResult(-6, false);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ret = makeResult(-6, false);
            }
        }
        return ret;
    }

    /**
     * Gives the full settings plus the separately queried properties, at the cost of one extra
     * request for each listed query property.
     */
    protected HashMap getConfig() {
        return fetchSettings(true);
    }

    protected HashMap prepareConnect() {
        // sent even while the controller is marked as disconnected
        HashMap ret = sendCommand("/?custom=1&cmd=3023", true);
        // The first status is returned through the native table; a reply without one gives -6.
        if (ret.get("error").equals(0)) {
            String xml = (String) ret.get("param");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String node = parser.getName().toLowerCase();
                            if (node.equals("status")) {
                                event = parser.next();
                                if (event == XmlPullParser.TEXT) {
                                    return makeResult(Integer.parseInt(parser.getText()), true);
                                }
                            }
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            ret = makeResult(-6, false);
        }
        return ret;
    }
}
