package com.zenlavik.remote;

import java.io.File;

import com.zenlavik.util.DownloadCallback;

/**
 * Maps secondaryTask callbacks to IDR progress events, always with isIdr false. There is no case
 * 1, so intermediate progress is never reported.
 */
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
				// The file is removed from both collections and the event posted before
				// secondaryTask is cleared, since the post reads its fields. Then the next task
				// starts.
				this.task.task.secondaryQueue.remove(this.task.task.secondaryTask.fileName);
				this.task.task.secondaryTasks.remove(this.task.task.secondaryTask.fileName);
				this.task.task.listener.postProgressIdr(tag, destFile, this.task.task.secondaryTask.srcPath, sizeNow, sizeAll, this.task.task.secondaryTask.duration, this.task.task.secondaryTask.resolution, this.task.task.secondaryTask.date, false, "downloaded");				
				this.task.task.secondaryTask = null;
				this.task.task.startSecondaryTask();
				break;
			case 4:
				this.task.task.secondaryQueue.remove(this.task.task.secondaryTask.fileName);
				this.task.task.secondaryTasks.remove(this.task.task.secondaryTask.fileName);
	            this.task.task.listener.postProgressIdr(tag, destFile, this.task.task.secondaryTask.srcPath, sizeNow, sizeAll, this.task.task.secondaryTask.duration, this.task.task.secondaryTask.resolution, this.task.task.secondaryTask.date, false, "fail");			
				this.task.task.secondaryTask = null;
				this.task.task.startSecondaryTask();
				break;
			case 3:
				this.task.task.secondaryQueue.remove(this.task.task.secondaryTask.fileName);
				this.task.task.secondaryTasks.remove(this.task.task.secondaryTask.fileName);
	            this.task.task.listener.postProgressIdr(tag, destFile, this.task.task.secondaryTask.srcPath, sizeNow, sizeAll, this.task.task.secondaryTask.duration, this.task.task.secondaryTask.resolution, this.task.task.secondaryTask.date, false, "stop");			
				this.task.task.secondaryTask = null;
				this.task.task.startSecondaryTask();
				break;
		}
	}
}
