/*
 * Receives HttpDownloader callbacks for the controller's current primary task and relays them to
 * RemoteCamera as progress reports. srcPath, duration, resolution and date come from that task
 * rather than the callback. Type 1 is reported as "downloading" and leaves the task in place.
 * Types 2, 4 and 3 end it with "downloaded", "fail" and "stop": the task is removed from
 * primaryQueue and primaryTasks by fileName, primaryTask is cleared, and the next task starts.
 */
package com.zenlavik.remote;

import java.io.File;

import com.zenlavik.util.DownloadCallback;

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
			// Each progress tick becomes its own Handler message.
			case 1:
				this.task.controller.listener.postProgress(tag, destFile, this.task.controller.primaryTask.srcPath, sizeNow, sizeAll, this.task.controller.primaryTask.duration, this.task.controller.primaryTask.resolution, this.task.controller.primaryTask.date, "downloading");
				break;
			case 2:
				// Order matters: the report reads primaryTask, so it is posted before primaryTask
				// is set to null, and startPrimaryTask comes last.
				this.task.controller.primaryQueue.remove(this.task.controller.primaryTask.fileName);
				this.task.controller.primaryTasks.remove(this.task.controller.primaryTask.fileName);
				this.task.controller.listener.postProgress(tag, destFile, this.task.controller.primaryTask.srcPath, sizeNow, sizeAll, this.task.controller.primaryTask.duration, this.task.controller.primaryTask.resolution, this.task.controller.primaryTask.date, "downloaded");				
				this.task.controller.primaryTask = null;
				this.task.controller.startPrimaryTask();
				break;
			case 4:
				this.task.controller.primaryQueue.remove(this.task.controller.primaryTask.fileName);
				this.task.controller.primaryTasks.remove(this.task.controller.primaryTask.fileName);
	            this.task.controller.listener.postProgress(tag, destFile, this.task.controller.primaryTask.srcPath, sizeNow, sizeAll, this.task.controller.primaryTask.duration, this.task.controller.primaryTask.resolution, this.task.controller.primaryTask.date, "fail"); 			
				this.task.controller.primaryTask = null;
				this.task.controller.startPrimaryTask();
				break;
			case 3:
				this.task.controller.primaryQueue.remove(this.task.controller.primaryTask.fileName);
				this.task.controller.primaryTasks.remove(this.task.controller.primaryTask.fileName);
	            this.task.controller.listener.postProgress(tag, destFile, this.task.controller.primaryTask.srcPath, sizeNow, sizeAll, this.task.controller.primaryTask.duration, this.task.controller.primaryTask.resolution, this.task.controller.primaryTask.date, "stop"); 			
				this.task.controller.primaryTask = null;
				this.task.controller.startPrimaryTask();
				break;
		}
	}
}
