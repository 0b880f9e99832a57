package com.zenlavik;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Holds the app's preferences and its folders on the phone: storagePath is all that the app keeps
 * (what Clear storage empties), phoneFolder and localPath the camera files downloaded into it.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static String storagePath;
    public static String phoneFolder;
    public static String localPath;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File root = getExternalFilesDir(null);
        storagePath = (root != null ? root : getFilesDir()).getAbsolutePath();
        phoneFolder = storagePath + "/Camera";
        localPath = phoneFolder;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }
}
