package com.zenlavik.remote;

import com.zenlavik.util.HttpDownloader;

import java.util.HashMap;

class VideoDownloadTask implements Runnable
{
	final CameraController camera;
	
	VideoDownloadTask(CameraController camera)
	{
		this.camera = camera;
	}
	
	@Override
	public void run()
	{
		String baseUrl = "http://" + camera.listener.cameraId;
		
		HashMap response = this.camera.getFileInfo(this.camera.primaryTask.fileName);
		// If the info request fails, the download still starts with the defaults: null resolution
		// and duration -1.
		if(response.get("error").equals(0))
		{
			this.camera.primaryTask.resolution = (String)response.get("resolution");
			if(response.containsKey("duration"))
			{
				this.camera.primaryTask.duration = (Integer)response.get("duration");
			}
		}	
		
		// The worker is stored on the controller so it can be reached after run returns.
		this.camera.primaryWorker = new HttpDownloader(this.camera.context, this.camera.primaryTask.tag, 3, this.camera.primaryTask.localFile, baseUrl + this.camera.primaryTask.fileName, this.camera.primaryTask.overwrite, new VideoDownloadListener(this));
		this.camera.primaryWorker.start();
	}
}
