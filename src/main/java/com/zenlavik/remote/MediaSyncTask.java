package com.zenlavik.remote;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import com.zenlavik.util.AppConfig;
import com.zenlavik.util.DeviceStore;

/**
 * The background task RemoteCamera starts after connect (always after a failed one, after a
 * successful one while DeviceStore.isPending): it looks the camera's address up in the system's
 * ARP table, records the MAC found in DeviceStore (later saved as "cameraMac") and fixes the
 * camera's identity for that MAC.
 */
class MediaSyncTask implements Runnable
{
    static final String ARP_TABLE = "/proc/net/arp";

    final RemoteCamera camera;

    MediaSyncTask(RemoteCamera camera)
    {
        this.camera = camera;
    }

    @Override
    public void run()
    {
        String host = this.camera.cameraId;
        if (host == null)
        {
            return;
        }
        String mac = null;
        // Lines: "IP address  HW type  Flags  HW address  Mask  Device"; an incomplete entry has
        // the MAC 00:00:00:00:00:00.
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE)))
        {
            String line;
            while (mac == null && (line = reader.readLine()) != null)
            {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(host) && !fields[3].equals("00:00:00:00:00:00"))
                {
                    mac = fields[3].toLowerCase();
                }
            }
        }
        catch (IOException e)
        {
            AppConfig.log("MediaSyncTask", "no ARP table: " + e);
        }
        if (mac != null)
        {
            DeviceStore.getInstance(this.camera.context).put(host, mac);
            this.camera.getOrCreateIdentity(mac);
        }
    }
}
