package com.zenlavik.remote;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.zenlavik.util.AppConfig;

/**
 * The one TCP connection to the camera's notification port (3333). RemoteCamera opens it before
 * CameraController.connect, CameraController reads the camera's messages from inputStream, and
 * RemoteCamera.disconnect releases it.
 */
public class CameraConnection
{
    private static CameraConnection instance;

    private Socket socket;
    /**
     * The socket's stream while it is open, null otherwise.
     */
    InputStream inputStream;
    /**
     * active: true from a successful open until release. lastStatus: 0 when the last open
     * succeeded, -2 when it failed, -1 before any. lastResult: why the last open failed, null
     * after a success. CameraController.connect resets the three when a session starts.
     */
    boolean active = false;
    int lastStatus = -1;
    Object lastResult;

    public static CameraConnection getInstance()
    {
        synchronized (CameraConnection.class)
        {
            if (instance == null)
            {
                instance = new CameraConnection();
            }
        }
        return instance;
    }

    /**
     * Closes any earlier connection, then connects to host:port, waiting at most timeoutMs.
     */
    public synchronized boolean open(String host, int port, int timeoutMs)
    {
        release();
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(host, port), timeoutMs);
            socket = s;
            inputStream = s.getInputStream();
            active = true;
            lastStatus = 0;
            lastResult = null;
            return true;
        }
        catch (IOException e)
        {
            AppConfig.log("CameraConnection", "open " + host + ":" + port + " failed: " + e);
            try
            {
                s.close();
            }
            catch (IOException ignored)
            {
            }
            lastStatus = -2;
            lastResult = e.toString();
            return false;
        }
    }

    /**
     * Closes the socket; a reader blocked on inputStream gets an IOException.
     */
    public synchronized void release()
    {
        active = false;
        inputStream = null;
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                AppConfig.log("CameraConnection", "release: " + e);
            }
            socket = null;
        }
    }
}
