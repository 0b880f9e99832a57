package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;
import com.fusionnextov.nv.camera.R;

/**
 * A file row: in select mode it toggles the file's selection; otherwise it opens the file in the
 * viewer, from the phone when the phone holds a complete copy.
 */
class ItemClickListener implements View.OnClickListener {
    final FileGridAdapter adapter;
    final MediaFile item;
    final GridItemHolder holder;

    ItemClickListener(FileGridAdapter adapter, MediaFile item, GridItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (FileFragment.isSelectMode()) {
            item.selected = !item.selected;
            holder.imgDownload.setImageResource(R.drawable.file_select);
            holder.imgDownload.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        }
        else if (holder.counterpart != null && item.isDownloaded()) {
            DialogDismisser.showDialog(true, false, adapter.host.items.indexOf(item), holder.counterpart);
        }
        else {
            DialogDismisser.showDialog(true, adapter.host.cameraSide, adapter.host.items.indexOf(item), item);
        }
    }
}
