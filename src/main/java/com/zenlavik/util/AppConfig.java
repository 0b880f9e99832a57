package com.zenlavik.util;

import android.util.Log;

/**
 * The app's log: every log line of the app goes through log, at debug level.
 */
public class AppConfig
{
    public static void log(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
