/*
 * Receives callbacks from the HttpDownloader running the controller's current secondary task and,
 * on an end state, retires that task and starts the next one. Types 2, 4 and 3 map to the statuses
 * "downloaded", "fail" and "stop". Any other type, in-progress updates included, is ignored, so
 * listeners get a single report per file, at its end.
 */
package com.zenlavik.remote;

import java.io.File;

import com.zenlavik.util.DownloadCallback;

class PhotoDownloadListener implements DownloadCallback
{
	final PhotoDownloadTask task;
	
	PhotoDownloadListener(PhotoDownloadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onProgress(String tag, File destFile, String srcPath, long sizeNow, long sizeAll, int type)
	{
		switch(type)
		{				
			case 2:
				// Each end case keeps one order: drop the task from the queue and the map by
				// fileName, post the report using the task's own srcPath, duration, resolution and
				// date, and only then clear secondaryTask, because the report reads its fields.
				// isIdr is always false from here.
				this.task.controller.secondaryQueue.remove(this.task.controller.secondaryTask.fileName);
				this.task.controller.secondaryTasks.remove(this.task.controller.secondaryTask.fileName);
				this.task.controller.listener.postProgressIdr(tag, destFile, this.task.controller.secondaryTask.srcPath, sizeNow, sizeAll, this.task.controller.secondaryTask.duration, this.task.controller.secondaryTask.resolution, this.task.controller.secondaryTask.date, false, "downloaded");				
				this.task.controller.secondaryTask = null;
				// The next task starts last, after every field of the finished one has been read
				// and the slot cleared.
				this.task.controller.startSecondaryTask();
				break;
			case 4:
				this.task.controller.secondaryQueue.remove(this.task.controller.secondaryTask.fileName);
				this.task.controller.secondaryTasks.remove(this.task.controller.secondaryTask.fileName);
	            this.task.controller.listener.postProgressIdr(tag, destFile, this.task.controller.secondaryTask.srcPath, sizeNow, sizeAll, this.task.controller.secondaryTask.duration, this.task.controller.secondaryTask.resolution, this.task.controller.secondaryTask.date, false, "fail");			
				this.task.controller.secondaryTask = null;
				this.task.controller.startSecondaryTask();
				break;
			case 3:
				this.task.controller.secondaryQueue.remove(this.task.controller.secondaryTask.fileName);
				this.task.controller.secondaryTasks.remove(this.task.controller.secondaryTask.fileName);
	            this.task.controller.listener.postProgressIdr(tag, destFile, this.task.controller.secondaryTask.srcPath, sizeNow, sizeAll, this.task.controller.secondaryTask.duration, this.task.controller.secondaryTask.resolution, this.task.controller.secondaryTask.date, false, "stop");			
				this.task.controller.secondaryTask = null;
				this.task.controller.startSecondaryTask();
				break;
		}
	}
}
