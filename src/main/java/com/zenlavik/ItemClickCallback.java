package com.zenlavik;

import android.app.Activity;

/**
 * What a browser calls to open a folder row: list path on the camera (cameraSide) or the phone;
 * reset starts the folder history over.
 */
interface ItemClickCallback {
    void open(Activity activity, String path, boolean cameraSide, boolean reset);
}
