/*
 * Runs the controller's current secondary task. It asks the camera for the file's info, copies the
 * resolution and, when present, the duration onto the task, then starts an HttpDownloader whose
 * callbacks go to PhotoDownloadListener. The info comes first so the end report can carry these
 * values; if the lookup fails, the defaults stay.
 */
package com.zenlavik.remote;

import com.zenlavik.util.HttpDownloader;

import java.util.HashMap;

class PhotoDownloadTask implements Runnable
{
	final CameraController controller;
	
	PhotoDownloadTask(CameraController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void run()
	{
		String baseUrl = "http://" + this.controller.listener.cameraId;
		
		HashMap response = this.controller.getFileInfo(this.controller.secondaryTask.fileName);
		if(response.get("error").equals(0))
		{
			this.controller.secondaryTask.resolution = (String)response.get("resolution");
			if(response.containsKey("duration"))
			{
				this.controller.secondaryTask.duration = (Integer)response.get("duration");
			}
		}	
		
		// The device path becomes a URL path: "A:\DCIM\p.jpg" turns into "/DCIM/p.jpg" after the
		// base URL. Overwrite is always true here.
		this.controller.secondaryWorker = new HttpDownloader(this.controller.context, this.controller.secondaryTask.tag, 1, this.controller.secondaryTask.localFile, baseUrl + this.controller.secondaryTask.fileName.replace("A:","").replace("\\","/") + "?custom=1&cmd=4001", true, new PhotoDownloadListener(this));
		this.controller.secondaryWorker.start();
	}
}
