/*
 * Tapping calls the static FileFragment.setSelectMode with true, so the mode switches without
 * going through the fragment this listener holds.
 */
package com.zenlavik;

import android.view.View;

/**
 * The right2 icon enters select mode.
 */
class SelectModeClickListener implements View.OnClickListener {
    final FileFragment fragment;

    SelectModeClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FileFragment.setSelectMode(true);
    }
}
