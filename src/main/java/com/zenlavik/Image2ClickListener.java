package com.zenlavik;

import android.view.View;

import com.zenlavik.media.MediaFile;

/**
 * img2 of the select bar downloads the selected camera files that the phone lacks, then leaves
 * select mode.
 */
class Image2ClickListener implements View.OnClickListener {
    final FileFragment fragment;

    Image2ClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FileBrowser browser = (FileBrowser) fragment.fileFragments.get(fragment.currentTab);
        for (MediaFile item : browser.items) {
            if (item.selected && !item.isDownloaded()) {
                browser.download(item);
            }
        }
        FileFragment.setSelectMode(false);
    }
}
