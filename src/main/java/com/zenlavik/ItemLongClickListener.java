package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;

/**
 * A long press on a file row enters select mode with that file selected; in select mode it
 * toggles the file like a tap.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final FileGridAdapter adapter;
    final MediaFile item;
    final GridItemHolder holder;

    ItemLongClickListener(FileGridAdapter adapter, MediaFile item, GridItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (FileFragment.isSelectMode()) {
            item.selected = !item.selected;
        }
        else {
            FileFragment.setSelectMode(true);
            item.selected = true;
        }
        adapter.notifyDataSetChanged();
        return true;
    }
}
