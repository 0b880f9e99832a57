/*
 * Handles a tap on a folder tile by asking the host's opener to open the folder's path on the
 * camera or local side, and does nothing while select mode is on.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;

class GridItemClickListener implements View.OnClickListener
{
	final FileGridAdapter adapter;
	final MediaFile item;
	
	GridItemClickListener(FileGridAdapter adapter, MediaFile item)
	{
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!FileFragment.isSelectMode()) 
		{
			this.adapter.host.opener.open(this.adapter.host.activity, this.item.path, this.adapter.host.cameraSide, false);
		}
	}
}
