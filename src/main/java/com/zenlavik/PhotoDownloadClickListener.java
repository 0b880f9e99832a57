/*
 * Starts downloading one camera photo when its badge is tapped; each listener is built for one
 * tile's item.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;

/**
 * The download badge of a camera photo.
 */
class PhotoDownloadClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    final MediaFile item;

    PhotoDownloadClickListener(FileGridAdapter adapter, MediaFile item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Uses the same FileBrowser.download that the select bar's download icon calls.
        adapter.host.download(item);
    }
}
