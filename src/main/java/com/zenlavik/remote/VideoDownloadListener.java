package com.zenlavik.remote;

import java.io.File;

import com.zenlavik.util.DownloadCallback;

/**
 * Maps primaryTask downloader callbacks to progress events. Type 1 posts "downloading", 2
 * "downloaded", 4 "fail" and 3 "stop". Other types are ignored.
 */
class VideoDownloadListener implements DownloadCallback
{
	final VideoDownloadTask task;
	
	VideoDownloadListener(VideoDownloadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onProgress(String tag, File destFile, String srcPath, long sizeNow, long sizeAll, int type)
	{
		switch (type)
		{
			case 1:
				// The task's srcPath is reported, not the one passed to this callback.
				this.task.camera.listener.postProgress(tag, destFile, this.task.camera.primaryTask.srcPath, sizeNow, sizeAll, this.task.camera.primaryTask.duration, this.task.camera.primaryTask.resolution, this.task.camera.primaryTask.date, "downloading");
				break;
			case 2:
				// Terminal types remove the file from both collections and post the event before
				// clearing primaryTask. The notifier captures the field values at post time, so
				// clearing afterwards is safe. Then the next queued task is started.
				this.task.camera.primaryQueue.remove(this.task.camera.primaryTask.fileName);
				this.task.camera.primaryTasks.remove(this.task.camera.primaryTask.fileName);
				this.task.camera.listener.postProgress(tag, destFile, this.task.camera.primaryTask.srcPath, sizeNow, sizeAll, this.task.camera.primaryTask.duration, this.task.camera.primaryTask.resolution, this.task.camera.primaryTask.date, "downloaded");				
				this.task.camera.primaryTask = null;
				this.task.camera.startPrimaryTask();
				break;
			case 4:
				this.task.camera.primaryQueue.remove(this.task.camera.primaryTask.fileName);
				this.task.camera.primaryTasks.remove(this.task.camera.primaryTask.fileName);
	            this.task.camera.listener.postProgress(tag, destFile, this.task.camera.primaryTask.srcPath, sizeNow, sizeAll, this.task.camera.primaryTask.duration, this.task.camera.primaryTask.resolution, this.task.camera.primaryTask.date, "fail"); 			
				this.task.camera.primaryTask = null;
				this.task.camera.startPrimaryTask();
				break;
			case 3:
				this.task.camera.primaryQueue.remove(this.task.camera.primaryTask.fileName);
				this.task.camera.primaryTasks.remove(this.task.camera.primaryTask.fileName);
	            this.task.camera.listener.postProgress(tag, destFile, this.task.camera.primaryTask.srcPath, sizeNow, sizeAll, this.task.camera.primaryTask.duration, this.task.camera.primaryTask.resolution, this.task.camera.primaryTask.date, "stop"); 			
				this.task.camera.primaryTask = null;
				this.task.camera.startPrimaryTask();
				break;
		}
	}
}
