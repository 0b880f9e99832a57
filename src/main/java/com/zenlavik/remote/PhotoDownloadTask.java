package com.zenlavik.remote;

import com.zenlavik.util.HttpDownloader;

import java.util.HashMap;

/**
 * Downloads CameraController.secondaryTask over HTTP, always with overwrite true.
 */
class PhotoDownloadTask implements Runnable
{
	final CameraController task;
	
	PhotoDownloadTask(CameraController task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		String baseUrl = "http://" + this.task.listener.cameraId;
		
		HashMap response = this.task.getFileInfo(this.task.secondaryTask.fileName);
		// On a failed info request the download proceeds with duration -1 and null resolution.
		if(response.get("error").equals(0))
		{
			this.task.secondaryTask.resolution = (String)response.get("resolution");
			if(response.containsKey("duration"))
			{
				this.task.secondaryTask.duration = (Integer)response.get("duration");
			}
		}	
		
		// Path example: "A:\DCIM\x.jpg" becomes "/DCIM/x.jpg", then the fixed query string is
		// appended.
		this.task.secondaryWorker = new HttpDownloader(this.task.context, this.task.secondaryTask.tag, 1, this.task.secondaryTask.localFile, baseUrl + this.task.secondaryTask.fileName.replace("A:","").replace("\\","/") + "?custom=1&cmd=4001", true, new PhotoDownloadListener(this));
		this.task.secondaryWorker.start();
	}
}
