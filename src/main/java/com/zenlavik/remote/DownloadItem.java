/*
 * Holds one queued transfer for CameraController. Resolution and date start null and duration
 * starts at -1, meaning unknown; the download tasks fill them from file info, and the notifiers
 * leave out keys still at those values.
 */
package com.zenlavik.remote;

import java.io.File;

class DownloadItem 
{
	final CameraController owner;
	
	public String tag;
	public File localFile;
	public String fileName;
	public int type;
	public boolean overwrite;
	public String srcPath;
	public int duration;
	public String resolution;
	public String date;
    
	public DownloadItem(CameraController owner, String tag, File localFile, String fileName, int type, boolean overwrite, String srcPath)
    {
    	this.owner = owner;
    	this.tag = tag;
    	this.localFile = localFile;
    	this.fileName = fileName;
    	this.type = type;
    	this.overwrite = overwrite;
    	this.srcPath = srcPath;
    	this.resolution = null;
    	this.date = null;
    	this.duration = -1;
    }
}
