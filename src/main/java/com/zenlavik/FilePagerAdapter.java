package com.zenlavik;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages are FileFragment's browsers. Each browser has its own item id, so browsers built anew
 * (setViewMode) replace the old pages instead of being mistaken for them.
 */
class FilePagerAdapter extends FragmentPagerAdapter {
    final FileFragment fragment;

    FilePagerAdapter(FileFragment fragment, FragmentManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragment.fileFragments.get(position);
    }

    @Override
    public int getCount() {
        return fragment.fileFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return fragment.fileFragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragment.fileFragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
