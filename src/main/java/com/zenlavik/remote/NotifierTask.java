package com.zenlavik.remote;

import java.util.HashMap;

/**
 * The notification reader CameraController starts on its first connect. It calls readNotification
 * for the controller's whole life (listening is never cleared), pausing briefly whenever nothing is
 * pending or the stream is gone, so a later connect's stream is read by the same thread.
 */
class NotifierTask implements Runnable
{
    static final int IDLE_MS = 100;

    final CameraController controller;

    NotifierTask(CameraController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        while (this.controller.listening)
        {
            // null: nothing pending; a map with "error": the stream failed. An empty map means a
            // message was handled, and the next one is read at once.
            HashMap result = this.controller.readNotification();
            if (result == null || result.containsKey("error"))
            {
                try
                {
                    Thread.sleep(IDLE_MS);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }
}
