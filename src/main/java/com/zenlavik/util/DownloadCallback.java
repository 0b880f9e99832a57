package com.zenlavik.util;

import java.io.File;

/**
 * How HttpDownloader reports, from its own thread. type is 1 while bytes arrive, then one of
 * 2 done, 3 stopped by cancel, 4 failed.
 */
public interface DownloadCallback
{
    void onProgress(String tag, File destFile, String srcPath, long sizeNow, long sizeAll, int type);
}
