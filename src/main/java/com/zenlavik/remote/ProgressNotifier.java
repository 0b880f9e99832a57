/*
 * Delivers one download progress report from RemoteCamera's Handler thread to every
 * TransferListener through onProgress. run builds a map with fixed keys. It adds srcDuration only
 * when the duration is 0 or more, and srcResolution and srcDate only when they are non-null. It
 * differs from IdrProgressNotifier only in having no isIdr entry and in calling onProgress.
 */
package com.zenlavik.remote;

import java.io.File;
import java.util.HashMap;

class ProgressNotifier implements Runnable
{
	final RemoteCamera owner;
	
	final String tag;
	final String srcPath;
	final File destFile;
	final long sizeNow;
	final long sizeAll;
	final int duration;
	final String resolution;
	final String date;
	final String status;
	
	ProgressNotifier(RemoteCamera owner, String tag, String srcPath, File destFile, long sizeNow, long sizeAll, int duration, String resolution, String date, String status)
	{
		this.owner = owner;
		this.tag = tag;
		this.srcPath = srcPath;
		this.destFile = destFile;
		this.sizeNow = sizeNow;
		this.sizeAll = sizeAll;
		this.duration = duration;
		this.resolution = resolution;
		this.date = date;
		this.status = status;
	}
	
	@Override
	public void run()
	{
		HashMap e = new HashMap();
		e.put("tag", this.tag);
		e.put("srcPath", this.srcPath);
		e.put("destFile", this.destFile);
		e.put("sizeNow", this.sizeNow);
		e.put("sizeAll", this.sizeAll);
		if(this.duration >= 0)
		{
			e.put("srcDuration", this.duration);
		}
		if(this.resolution != null)
		{
			e.put("srcResolution", this.resolution);
		}
		if(this.date != null)
		{
			e.put("srcDate", this.date);
		}
		e.put("status", this.status);
		
		// The owner's live list is read at run time, so a listener added after the post still
		// receives this report.
		for(int i = 0; i < this.owner.listeners.size(); ++i)
		{
			((TransferListener)this.owner.listeners.get(i)).onProgress(e);
		}
	}
}
