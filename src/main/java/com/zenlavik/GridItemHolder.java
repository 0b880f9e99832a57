package com.zenlavik;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavik.media.MediaFile;

/**
 * The views of one grid row, the file it shows and that file's same-named copy on the phone
 * (counterpart, null when there is none).
 */
class GridItemHolder {
    final FileBrowser host;
    RelativeLayout root;
    TextView txtFirst;
    TextView txtDuration;
    ImageView img;
    ImageView imgLock;
    ImageView imgFolder;
    ImageView imgDownload;
    MediaFile item;
    MediaFile counterpart;

    GridItemHolder(FileBrowser host) {
        this.host = host;
    }

    /**
     * A download's progress over the tile, as a percentage.
     */
    void showProgress(long sizeNow, long sizeAll) {
        txtFirst.setText((sizeAll > 0 ? sizeNow * 100 / sizeAll : 0) + "%");
        txtFirst.setVisibility(View.VISIBLE);
    }
}
