/*
 * App-wide facade through which callers talk to a camera. Most command methods set idle to false,
 * forward to CameraController only when mode is 8, and otherwise return {error=-3} or do nothing,
 * then set idle back to true. connect must succeed before any command reaches the controller. It
 * disconnects first, opens the CameraConnection, and records device info in the default
 * SharedPreferences. Progress and event reports are re-posted through a Handler and fanned out to
 * the TransferListeners in listeners.
 */
package com.zenlavik.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.zenlavik.util.AppConfig;
import com.zenlavik.util.DeviceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public class RemoteCamera 
{
	/**
	 * Created lazily by getInstance and kept from then on; the host passed by the first caller is
	 * the only one ever used.
	 */
	private static RemoteCamera instance;
    
	private CameraConnection connection;    
	private CameraController api;
    // 8 while a Novatek camera is connected, 0 otherwise
    private int mode = 0;
    /**
     * False while a command is in progress, true between commands.
     */
    private boolean idle = true;
    private DeviceStore deviceStore;	
    /**
     * Bound to the Looper of the thread that ran the constructor; postProgress, postProgressIdr
     * and postEvent deliver their notifiers there.
     */
    private Handler handler;
    
    protected String cameraId;
	String host;
	Context context;
	ArrayList listeners;
    
	public static RemoteCamera getInstance(Context context, String host)
	{
        // Locking on the class keeps two threads from each building an instance; the application
        // context is stored so no Activity is held.
        synchronized(RemoteCamera.class)
        {
            if (instance == null) 
            {
            	instance = new RemoteCamera(context.getApplicationContext(), host);
            }
        }
        return instance;
    }
	
    /**
     * Builds the one-key failure map that callers get instead of a controller response, for
     * example {error=-3} when mode is not 8.
     */
    private HashMap errorMap(Object err)
    {
        HashMap map = new HashMap();
        map.put("error", err);
        
        return map;
    }
    
    private RemoteCamera(Context context, String host)
    {
    	this.context = context;
    	this.host = host;
        this.api = new CameraController(context, this);
        this.connection = CameraConnection.getInstance();
        this.deviceStore = DeviceStore.getInstance(context);
        this.handler = new Handler();
        this.listeners = new ArrayList();
    }
    
    private void saveDeviceInfo(HashMap info)
    {
        try 		
        {
        	JSONObject jsonObject = new JSONObject();
            
            // Copies every entry of the connect response into JSON; the error key is removed
            // afterwards so only device data is stored.
            for(Iterator i = info.keySet().iterator(); i.hasNext();) 
            {
            	String key = (String)i.next();
                jsonObject.put(key, info.get(key));
            }
            jsonObject.remove("error");
            
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
			
			if (cameraId != null)
			{
				// The MAC is written only when the DeviceStore knows one for the current cameraId.
				String mac = (String)this.deviceStore.getMacs().get(cameraId);
				if (mac != null)
				{
					editor.putString("cameraMac", mac);
				}
			}
			// optString with a null fallback means a missing brand, model or fw_ver key writes
			// null.
			editor.putString("deviceBrand", jsonObject.optString("brand", null));
			editor.putString("deviceModel", jsonObject.optString("model", null));
			
			if (mode == 8)
			{
				editor.putString("deviceChip", "novatek");                
			}
			else
			{
			    editor.putString("deviceChip", null);
			}
            editor.putString("deviceFwVer", jsonObject.optString("fw_ver", null));
            // The full JSON, without error, is kept as deviceInfo; commit writes synchronously
            // before returning.
            editor.putString("deviceInfo", jsonObject.toString());
            editor.commit();
        } 
        catch (Exception e) 
        {
			// Any failure is only printed, so connect still returns its status when saving device
			// info fails.
			e.printStackTrace();
		}
    }
    
    /**
     * Returns a lasting per-camera id. With a MAC, the UUID is name-based on its bytes, so the
     * same MAC always gives the same value and it is kept under identity_ plus the MAC. Without
     * one, a random UUID is made and kept under identity.
     */
    final String getOrCreateIdentity(String mac_addr)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        String key = "identity";        
        if (mac_addr != null) 
        {
            key = "identity_" + mac_addr;
        }		
		String identity = sp.getString(key, null);
		
		// Stored only on first use, so later calls return the saved value instead of making a new
		// one.
		if(identity == null)
		{
            if (mac_addr == null) 
            {
            	identity = UUID.randomUUID().toString();
            } 
            else 
            {
            	identity = UUID.nameUUIDFromBytes(mac_addr.getBytes()).toString();
            }
			sp.edit().putString(key, identity).commit();
		}
		
		return identity;
    }
    
    private void startBackgroundTask()
    {
        // Each call starts MediaSyncTask on a new thread, so repeated connects can start several.
        new Thread(new MediaSyncTask(this)).start();
    }
    
    public HashMap disconnect()
    {
    	this.idle = false;
    	
    	if (!deviceStore.isEmpty() && deviceStore.contains(cameraId)) 
    	{
        }
    	
    	HashMap status;
    	  
    	switch(this.mode)
    	{
    		case 8:      
        		// Only mode 8 has a controller session and connection to release; in other modes
        		// the caller gets {error=-3}.
        		status = this.api.disconnect();
	            this.connection.release();        
	            break;
    		default:
    			status = this.errorMap(-3);
    			break;
    	}
    	// mode is reset even after a controller error, so later commands return -3 until connect
    	// succeeds again.
    	this.mode = 0;
    	this.idle = true;
    	
        return status;
    }
    
    public HashMap sendRaw(String command)
    {
    	HashMap response;

    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:                
    			response = this.api.sendRaw(command);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap setParam(String param, String value)
    {
    	HashMap result;

    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:                
    			result = this.api.setParam(param, value);
                break;
    		default:
    			result = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return result;
    }
    
    public HashMap setParam(String param, String value, boolean pause)
    {
    	HashMap result;

    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:      
    			result = this.api.setParam(param, value, pause);
                break;
    		default:
    			result = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return result;
    }
    
    public HashMap connect(String cameraId, boolean init)
    {
    	HashMap status;
    	
    	// Set first so saveDeviceInfo, called later, looks up the MAC for the new camera.
    	this.cameraId = cameraId;
    	// Dropping any existing session resets mode to 0, so a failed connect leaves the instance
    	// disconnected.
    	this.disconnect();    	
    	this.idle = false;
    	
    	// Without a host, or when setting_type holds the one excluded value, no attempt is made;
    	// the method logs, starts the sync task and returns {error=-2}.
    	if(this.host != null && PreferenceManager.getDefaultSharedPreferences(this.context).getInt("setting_type", 501395) != 723483) 
    	{
    		// Short-circuit: the connection is opened only after prepareConnect reports error 0.
    		if(this.api.prepareConnect().get("error").equals(0) && 
			   this.connection.open(cameraId, 3333, 10000)) 
    		{
    			status = this.api.connect(init);
    			// An error of -2 from connect falls through to the failure path below. Any other
    			// code counts as a reply and is returned, and only 0 switches mode to 8; error 1,
    			// for example, leaves mode at 0 but still saves device info.
    			if (!status.get("error").equals(-2)) 
    			{
    				mode = status.get("error").equals(0) ? 8 : 0;
    				this.saveDeviceInfo(status);
    				this.idle = true;
    				if (deviceStore.isPending()) 
    				{
    					// After a reply, the sync task starts only when the DeviceStore has
    					// pending work; on failure it is started unconditionally below.
    					this.startBackgroundTask();
    				}
    				
    				return status;
    			}
    		}
        }
    	else 
    	{
    	    AppConfig.log("RemoteCamera", "app fail");
    	}
    	// Reached when the host check, prepareConnect, open or connect fails; if open fails, for
    	// example, the caller gets {error=-2} after the sync task is started.
    	this.startBackgroundTask();
    	this.idle = true;
    	
    	return this.errorMap(-2);
    }
    
    public void addListener(TransferListener listener)
    {
    	this.listeners.add(listener);
    }
    
    protected void postProgress(String tag, File destFile, String srcPath, long sizeNow, long sizeAll, int duration, String resolution, String date, String status)   
    {
    	// Wraps the values in a ProgressNotifier and posts it, so listeners run on the Handler's
    	// thread whatever thread reports the progress.
    	this.handler.post(new ProgressNotifier(this, tag, srcPath, destFile, sizeNow, sizeAll, duration, resolution, date, status));
    }
    
    protected void postProgressIdr(String tag, File destFile, String srcPath, long sizeNow, long sizeAll, int duration, String resolution, String date, boolean isIdr, String status)   
    {
    	this.handler.post(new IdrProgressNotifier(this, tag, srcPath, destFile, sizeNow, sizeAll, duration, resolution, date, isIdr, status));
    }
    
    public void downloadThumbnail(String tag, File destFile, String srcPath, boolean toFront, int priority)
    {
    	this.idle = false;   
    	
    	switch(this.mode)
    	{
    		case 8:      
    			// Outside mode 8, thumbnail and file requests are dropped without any error being
    			// reported.
    			this.api.queueThumbnail(tag, destFile, srcPath, toFront, priority);
    	        break;
    		default:
    			break;
    	}
    	this.idle = true;
    }
    
    public void downloadFile(String tag, File destFile, String srcPath, boolean toFront, int priority, boolean overwrite)
    {
    	this.idle = false;   
    	
    	switch(this.mode)
    	{
    		case 8:      
    			this.api.queueDownload(tag, destFile, srcPath, toFront, priority, overwrite);
    	        break;
    		default:
    			break;
    	}
    	this.idle = true;
    }
    
    protected void postEvent(HashMap camera)
    {
    	this.handler.post(new EventNotifier(this, camera));
    }
    
    public HashMap getStreamUrl()
    {
    	HashMap response;
    	
    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:
    			response = this.api.getStreamUrl();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap queryFolder(String path) 
    {
    	HashMap response;
    	
    	this.idle = false; 
    	
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.listFiles(path);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public void removeListener(TransferListener listener)
    {
    	this.listeners.remove(listener);
    }
    
    public void cancelDownload(String path, boolean resumable)
    {
    	this.idle = false;

    	switch(this.mode)
    	{
    		case 8:
    			this.api.cancelDownload(path, resumable);
                break;
    		default:
    			break;
    	}
    	this.idle = true;
    }
    
    public HashMap startRecording()
    {
    	HashMap response;
    	
    	this.idle = false; 
   
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.startRecording();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap getParam(String param)
    {
    	HashMap response;
    	
    	this.idle = false;    
    	
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.getParam(param);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap stopRecording()
    {
    	HashMap response;
    	
    	this.idle = false;   
    	
    	switch(this.mode)
    	{
    		case 8:
    			response = this.api.stopRecording();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap getParamInfo(String param)
    {
    	HashMap response;
    	
    	this.idle = false;  
    	
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.getParamInfo(param);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap getRecordingTime()
    {
    	HashMap response;
    	
    	this.idle = false;  
    
    	switch(this.mode)
    	{
    		case 8:
    			response = this.api.getRecordingTime();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap deleteFile(String path)
    {
    	HashMap response;
    	
    	this.idle = false;   
    	
    	switch(this.mode)
    	{
    		case 8:
    			response = this.api.deleteFile(path);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public HashMap takePhoto()
    {
    	HashMap response;
    	
    	this.idle = false;  
    	
    	switch(this.mode)
    	{
    		case 8:
    			response = this.api.takePhoto();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
 
    public String resolveUrl(String url)
    {
    	this.idle = false;    	
    	
    	switch(this.mode)
    	{
    		case 8:      
    			// Outside mode 8 the url comes back unchanged.
    			url = this.api.resolvePath(url);
                break;
    		default:
    			break;
    	}
    	this.idle = true;
    	
    	return url;
    }
    
    public HashMap stopStreaming()
    {
    	HashMap response;
    	
    	this.idle = false; 
    	
    	switch(this.mode)
    	{
    		case 8:      
    			// Even while connected, this returns {error=-2} without calling the controller.
    			response = this.errorMap(-2);
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public void cancelThumbnail(String path)
    {
    	this.idle = false;  
    			
    	switch(this.mode)
    	{
    		case 8:      
    			// Thumbnails are cancelled on the controller's secondary side, while
    			// cancelDownload uses the general cancel.
    			this.api.cancelSecondaryDownload(path);
                break;
    		default:
    			break;
    	}
    	this.idle = true;
    }
    
    public HashMap formatCard()
    {
    	HashMap response;
    	
    	this.idle = false; 
    	
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.formatCard();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
    
    public void sendHeartbeat()
    {
    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:      
    			this.api.sendHeartbeat();
                break;
    		default:
    			break;
    	}
    	this.idle = true;
    }
    
    public HashMap getCameraInfo()
    {
    	HashMap response;
    	
    	this.idle = false;
    	
    	switch(this.mode)
    	{
    		case 8:      
    			response = this.api.getConfig();
                break;
    		default:
    			response = this.errorMap(-3);
    			break;
    	}
    	this.idle = true;
    	
    	return response;
    }
}
