package com.zenlavik;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab highlight under the page, and lets only the current tab's browser fetch
 * thumbnails.
 */
class FilePageChangeListener implements ViewPager.OnPageChangeListener {
    final FileFragment fragment;

    FilePageChangeListener(FileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        fragment.tabLayout.moveIndicator(position, offset);
    }

    @Override
    public void onPageSelected(int position) {
        ((FileBrowser) fragment.fileFragments.get(fragment.currentTab)).pause();
        fragment.currentTab = position;
        ((FileBrowser) fragment.fileFragments.get(position)).loadThumbnails();
    }

    /**
     * Once the pager settles, the highlight sits exactly on the current tab.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            fragment.tabLayout.moveIndicator(fragment.currentTab, 0);
        }
    }
}
