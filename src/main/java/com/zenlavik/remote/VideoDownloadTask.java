/*
 * Runs the controller's current primary task. It fetches the file's info to fill resolution and
 * duration, then starts an HttpDownloader that reports to VideoDownloadListener.
 */
package com.zenlavik.remote;

import com.zenlavik.util.HttpDownloader;

import java.util.HashMap;

class VideoDownloadTask implements Runnable
{
	final CameraController controller;
	
	VideoDownloadTask(CameraController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void run()
	{
		String baseUrl = "http://" + controller.listener.cameraId;
		
		HashMap response = this.controller.getFileInfo(this.controller.primaryTask.fileName);
		if(response.get("error").equals(0))
		{
			this.controller.primaryTask.resolution = (String)response.get("resolution");
			if(response.containsKey("duration"))
			{
				this.controller.primaryTask.duration = (Integer)response.get("duration");
			}
		}	
		
		// Unlike the photo path, fileName is appended to the base URL unchanged and the task's own
		// overwrite flag is passed, with type 3.
		this.controller.primaryWorker = new HttpDownloader(this.controller.context, this.controller.primaryTask.tag, 3, this.controller.primaryTask.localFile, baseUrl + this.controller.primaryTask.fileName, this.controller.primaryTask.overwrite, new VideoDownloadListener(this));
		this.controller.primaryWorker.start();
	}
}
