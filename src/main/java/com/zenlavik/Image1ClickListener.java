package com.zenlavik;

import android.view.View;

/**
 * img1 of the select bar selects every file of the current tab.
 */
class Image1ClickListener implements View.OnClickListener {
    final FileFragment fragment;

    Image1ClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((FileBrowser) fragment.fileFragments.get(fragment.currentTab)).setAllSelected(true);
    }
}
