/*
 * Binds one grid item's download badge to its MediaFile, and a tap passes that item to the
 * adapter's host to download.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;

/**
 * The download badge of a camera video.
 */
class VideoDownloadClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    /**
     * This is fixed when the badge is bound, so every tap downloads the same file.
     */
    final MediaFile item;

    VideoDownloadClickListener(FileGridAdapter adapter, MediaFile item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.host.download(item);
    }
}
