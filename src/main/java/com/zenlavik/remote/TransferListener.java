package com.zenlavik.remote;

import java.util.HashMap;

/**
 * What the app registers with RemoteCamera.addListener to hear about downloads and the camera.
 * Every call runs on the thread of RemoteCamera's Handler (the main thread).
 */
public interface TransferListener
{
    /**
     * A download of the primary queue: "tag", "srcPath", "destFile", "sizeNow", "sizeAll",
     * "status" ("downloading", "downloaded", "stop" or "fail").
     */
    void onProgress(HashMap event);

    /**
     * A download of the thumbnail queue (cmd 4001), the same keys plus "isIdr".
     */
    void onIdrProgress(HashMap event);

    /**
     * A camera notification: "id" (Integer; 44 the camera switched to photo, 45 to video) and,
     * for some ids, "param" with the camera's raw message.
     */
    void onEvent(HashMap event);
}
