package com.zenlavik.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download to a file, on its own thread (start). It reports through the callback: 1 as
 * bytes arrive (each time the percentage moves), then once 2 done, 3 stopped by cancel or 4
 * failed. tries is how often a transfer broken by a network error is taken up again from the bytes
 * already on disk. Without overwrite, bytes already in the file are kept and only the rest is
 * asked for (an HTTP range); with it the file is written anew.
 */
public class HttpDownloader extends Thread
{
    static final int TIMEOUT_MS = 10000;

    final String tag;
    final int tries;
    final File destFile;
    final String url;
    final boolean overwrite;
    final DownloadCallback callback;

    private volatile boolean cancelled = false;
    private volatile boolean resumable = false;
    private volatile HttpURLConnection connection;

    public HttpDownloader(Context context, String tag, int tries, File destFile, String url, boolean overwrite, DownloadCallback callback)
    {
        this.tag = tag;
        this.tries = Math.max(1, tries);
        this.destFile = destFile;
        this.url = url;
        this.overwrite = overwrite;
        this.callback = callback;
    }

    /**
     * Stops the transfer; with resumable the bytes received stay in the file for a later download
     * without overwrite, otherwise the file is removed.
     */
    public void cancel(boolean resumable)
    {
        this.resumable = resumable;
        this.cancelled = true;
        HttpURLConnection c = connection;
        if (c != null)
        {
            c.disconnect();
        }
    }

    @Override
    public void run()
    {
        if (overwrite)
        {
            destFile.delete();
        }
        long sizeNow = destFile.exists() ? destFile.length() : 0;
        long sizeAll = -1;
        // Whether this download wrote into the file: only then does a failure remove it.
        boolean wrote = false;
        for (int attempt = 0; attempt < tries && !cancelled; attempt++)
        {
            try
            {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                if (sizeNow > 0)
                {
                    c.setRequestProperty("Range", "bytes=" + sizeNow + "-");
                }
                int code = c.getResponseCode();
                if (code == 416 && sizeNow > 0)
                {
                    // The file on disk is already whole.
                    c.disconnect();
                    callback.onProgress(tag, destFile, url, sizeNow, sizeNow, 2);
                    return;
                }
                if (code != 200 && code != 206)
                {
                    AppConfig.log("HttpDownloader", url + ": HTTP " + code);
                    c.disconnect();
                    break;
                }
                boolean append = code == 206;
                if (!append)
                {
                    sizeNow = 0;
                }
                long length = c.getContentLengthLong();
                sizeAll = length < 0 ? -1 : sizeNow + length;
                File parent = destFile.getParentFile();
                if (parent != null)
                {
                    parent.mkdirs();
                }
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(destFile, append);
                wrote = true;
                try
                {
                    byte[] buffer = new byte[8192];
                    int percent = -1;
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, n);
                        sizeNow += n;
                        int now = sizeAll > 0 ? (int) (sizeNow * 100 / sizeAll) : percent + 1;
                        if (now != percent)
                        {
                            percent = now;
                            callback.onProgress(tag, destFile, url, sizeNow, sizeAll, 1);
                        }
                    }
                }
                finally
                {
                    out.close();
                    in.close();
                    c.disconnect();
                }
                if (!cancelled)
                {
                    callback.onProgress(tag, destFile, url, sizeNow, sizeNow, 2);
                    return;
                }
            }
            catch (IOException e)
            {
                AppConfig.log("HttpDownloader", url + ": " + e);
                sizeNow = destFile.exists() ? destFile.length() : 0;
            }
        }
        if (cancelled)
        {
            if (!resumable)
            {
                destFile.delete();
            }
            callback.onProgress(tag, destFile, url, sizeNow, sizeAll, 3);
        }
        else
        {
            if (wrote)
            {
                destFile.delete();
            }
            callback.onProgress(tag, destFile, url, sizeNow, sizeAll, 4);
        }
    }
}
