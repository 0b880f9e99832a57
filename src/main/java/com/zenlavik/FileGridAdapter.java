/*
 * Binds the FileBrowser's items list to grid tiles, drawing each MediaFile as a section header, a
 * folder tile or a media tile. The adapter keeps no data of its own: count, items and enabled
 * state are read live from host.items, and host.itemsByName supplies the matching entry by
 * lowercased name. getView reuses recycled views through a GridItemHolder stored as the view tag.
 * Each branch resets every child's visibility and listeners, so nothing leaks from the row that
 * view showed before. Folder taps go to GridItemClickListener, and file taps go to
 * ItemClickListener and ItemLongClickListener.
 */
package com.zenlavik;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavik.media.MediaFile;
import com.fusionnextov.nv.camera.R;

class FileGridAdapter extends BaseAdapter
{
	/**
	 * Owner whose items, itemsByName, activity, viewHelper, opener and cameraSide are read on
	 * every call; nothing is copied, so changes to host.items show only after the grid is told to
	 * refresh.
	 */
	final FileBrowser host;
	
	FileGridAdapter(FileBrowser host)
	{
		this.host = host;
	}

	/**
	 * Returning false makes the grid ask isEnabled for each position, which is what lets header
	 * rows refuse selection and clicks.
	 */
	@Override
	public boolean areAllItemsEnabled () 
    { 
		return false; 
	}
	
	@Override
	public boolean isEnabled(int position) 
    { 
		// Header rows carry size -1, so an item with size -1 is disabled while one with size 0
		// stays enabled.
		return this.host.items.get(position).size != -1L;          
	}

	@Override
	public int getCount()
	{
		return this.host.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.host.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MediaFile item = this.host.items.get(position);
		// The lookup uses the lowercased name, so "A.MP4" and "a.mp4" match; it gives null when
		// there is no entry. The result is only stored on the holder for the listeners.
		MediaFile local = this.host.itemsByName.get(item.name.toLowerCase());
		GridItemHolder viewHolder; 
		if(convertView == null)
		{
			viewHolder = new GridItemHolder(this.host);
				
			convertView = LayoutInflater.from(this.host.activity).inflate(R.layout.adapter_griditem, null);
			// Only freshly inflated views are scaled. Recycled ones were scaled when
			// first inflated.
			this.host.viewHelper.scale(convertView);
			// Child views are looked up once per inflated view and kept in the holder, so later
			// binds skip findViewById.
			viewHolder.root = (RelativeLayout)convertView.findViewById(R.id.adapter_griditem);
			viewHolder.txtFirst = (TextView)convertView.findViewById(R.id.txt_first);			
			viewHolder.txtDuration = (TextView)convertView.findViewById(R.id.txt_duration);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
			viewHolder.imgLock = (ImageView)convertView.findViewById(R.id.img_lock);
			viewHolder.imgFolder = (ImageView)convertView.findViewById(R.id.img_folder);
			viewHolder.imgDownload = (ImageView)convertView.findViewById(R.id.img_download);
				
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (GridItemHolder)convertView.getTag();
		}
			
		// a size of -1 marks a section header row
		if(item.size == -1L) 
		{
			viewHolder.txtDuration.setVisibility(View.GONE);
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.imgLock.setVisibility(View.GONE);				
			viewHolder.imgFolder.setVisibility(View.GONE);
			viewHolder.imgDownload.setVisibility(View.GONE);
			viewHolder.txtFirst.setText(item.path);
			viewHolder.txtFirst.setVisibility(View.VISIBLE);	
			viewHolder.root.setBackgroundResource(R.color.file_grid_folder_bg);
			// Listeners are cleared because a recycled view may still carry those of a file tile.
			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(null);
		} 
		else 
		{
			// The holder is rebound to this row, so listeners created below see the current item
			// and not the one the view last showed.
			viewHolder.item = item;
			viewHolder.counterpart = local;
			
			if(item.folder) 
			{
				viewHolder.txtDuration.setVisibility(View.GONE);
				viewHolder.imgLock.setVisibility(View.GONE);
				viewHolder.imgDownload.setVisibility(View.GONE);
				viewHolder.txtFirst.setText(item.name);
				viewHolder.txtFirst.setVisibility(View.VISIBLE);
				viewHolder.imgFolder.setVisibility(View.VISIBLE);
				// Folders reuse the image view as a colored block; clearing the bitmap removes any
				// thumbnail left by a recycled media tile.
				viewHolder.img.setBackgroundResource(R.color.file_grid_folder_bg);
				viewHolder.img.setImageBitmap(null);
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.root.setBackgroundResource(R.color.file_grid_bg);
				convertView.setOnClickListener(new GridItemClickListener(this, item));
				convertView.setOnLongClickListener(null);
			} 
			else 
			{	
				viewHolder.txtFirst.setVisibility(View.GONE);				
				viewHolder.imgFolder.setVisibility(View.GONE);
				
				// Type 0 tiles get the video placeholder and a duration label, type 1 tiles the
				// photo placeholder, and any other type is painted black.
				if (item.type == 0) 
				{
					if (item.localFile().exists()) 
					{
						// The bitmap is decoded from the local copy on every bind; this class
						// keeps no cache.
						viewHolder.img.setImageBitmap(BitmapFactory.decodeFile(item.localFile().getAbsolutePath()));
					} 
					else 
					{
						viewHolder.img.setImageResource(R.drawable.default_video);           			
					}
					
					if (item.duration >= 0) 
					{
						viewHolder.txtDuration.setText(this.host.formatDuration(item.duration));
						viewHolder.txtDuration.setVisibility(View.VISIBLE);
					} 
					else 
					{
						// INVISIBLE rather than GONE keeps the label's space, so tiles with and
						// without a duration lay out alike; a duration of -1 hides it this way.
						viewHolder.txtDuration.setVisibility(View.INVISIBLE);
					}
				} 
				else if (item.type == 1) 
				{
					if (item.localFile().exists()) 
					{
						viewHolder.img.setImageBitmap(BitmapFactory.decodeFile(item.localFile().getAbsolutePath()));
					} 
					else 
					{
						viewHolder.img.setImageResource(R.drawable.default_photo);                			
						
					}
					viewHolder.txtDuration.setVisibility(View.INVISIBLE);
				} 
				else 
				{
					viewHolder.img.setImageResource(R.color.black);
					viewHolder.txtDuration.setVisibility(View.INVISIBLE);
				}
	            	
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.imgLock.setVisibility(item.locked ? View.VISIBLE : View.GONE);				
				// In select mode imgDownload doubles as the selection mark, shown only for
				// selected items. A recycled view's download listener is dropped, and the mark is not
				// clickable, so a tap on it selects like one on the tile.
				if (FileFragment.isSelectMode()) 
				{                	
					viewHolder.imgDownload.setImageResource(R.drawable.file_select);
					viewHolder.imgDownload.setOnClickListener(null);
					viewHolder.imgDownload.setClickable(false);
					viewHolder.imgDownload.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
					viewHolder.root.setBackgroundResource(R.color.file_grid_bg);
				} 
				else 
				{
					// The download badge appears only on the camera side and only while the item is not
					// downloaded. Clickability follows visibility, so a hidden badge cannot be
					// tapped.
					if (this.host.cameraSide) 
					{
						if (item.type == 0) 
						{
							// For a downloaded item the badge becomes INVISIBLE and not clickable,
							// though the listener is still attached.
							boolean ready = item.isDownloaded();
							viewHolder.imgDownload.setImageResource(R.drawable.file_download_p);
							viewHolder.imgDownload.setVisibility(ready ? View.INVISIBLE : View.VISIBLE);
							viewHolder.imgDownload.setOnClickListener(new VideoDownloadClickListener(this, item));
							viewHolder.imgDownload.setClickable(!ready);
						} 
						else if (item.type == 1) 
						{
							boolean ready = item.isDownloaded();
							viewHolder.imgDownload.setImageResource(R.drawable.file_download);
							viewHolder.imgDownload.setVisibility(ready ? View.INVISIBLE : View.VISIBLE);
							viewHolder.imgDownload.setOnClickListener(new PhotoDownloadClickListener(this, item));
							viewHolder.imgDownload.setClickable(!ready);
						} 
						else 
						{
							viewHolder.imgDownload.setVisibility(View.INVISIBLE);
						}                			
					} 
					else 
					{
						viewHolder.imgDownload.setVisibility(View.INVISIBLE);
					}
					viewHolder.root.setBackgroundResource(R.color.file_grid_bg);
				}
				// Both listeners are made anew on each bind so they refer to the current item and
				// holder.
				convertView.setOnClickListener(new ItemClickListener(this, item, viewHolder));
				convertView.setOnLongClickListener(new ItemLongClickListener(this, item, viewHolder));
			}
		}
		return convertView;
	}
}
