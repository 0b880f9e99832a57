package com.zenlavik;

import android.view.View;

/**
 * A tab image carries its index as its tag. Tabs are locked while selecting.
 */
class TabClickListener implements View.OnClickListener {
    final FileFragment fragment;

    TabClickListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.tabLayout.isEnabled()) {
            fragment.viewPager.setCurrentItem((Integer) view.getTag());
        }
    }
}
