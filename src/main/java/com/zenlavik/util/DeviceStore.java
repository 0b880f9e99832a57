package com.zenlavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The cameras the app has met: each camera's network address with its MAC address, kept in the
 * "device_store" preferences so it outlives the app. RemoteCamera saves the MAC of the camera it
 * connects to ("cameraMac") from here; MediaSyncTask learns the MACs.
 */
public class DeviceStore
{
    private static DeviceStore instance;

    private final SharedPreferences store;
    /**
     * True until the MAC of a connected camera has been learned in this run of the app: a camera
     * at a known address may be another device, so the first connect always checks again.
     */
    private boolean pending = true;

    private DeviceStore(Context context)
    {
        this.store = context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
    }

    public static DeviceStore getInstance(Context context)
    {
        synchronized (DeviceStore.class)
        {
            if (instance == null)
            {
                instance = new DeviceStore(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Camera address to MAC address, a copy.
     */
    public HashMap getMacs()
    {
        return new HashMap(store.getAll());
    }

    public boolean isEmpty()
    {
        return store.getAll().isEmpty();
    }

    public boolean contains(String host)
    {
        return host != null && store.contains(host);
    }

    public boolean isPending()
    {
        return pending;
    }

    /**
     * Records the MAC found for a camera's address; the pending check is then done.
     */
    public void put(String host, String mac)
    {
        store.edit().putString(host, mac).commit();
        pending = false;
    }
}
