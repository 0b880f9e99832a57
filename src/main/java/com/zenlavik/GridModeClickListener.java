package com.zenlavik;

import android.view.View;

/**
 * The right3 icon switches between the grid (mode 0) and the list (mode 1).
 */
class GridModeClickListener implements View.OnClickListener {
    final FileFragment fragment;

    GridModeClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FileFragment.setViewMode(fragment.viewMode == 0 ? 1 : 0);
    }
}
