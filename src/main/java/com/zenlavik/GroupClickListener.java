package com.zenlavik;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.FNToast;
import com.fusionnextov.nv.camera.R;

import java.io.File;

/**
 * Positions 0-2 go to their screen: the live view (the drawer closes), the camera's folder, the
 * phone's folder (the file browser closes the drawer when it shows). The groups with rows open
 * and close as usual.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final SideMenuFragment fragment;

	GroupClickListener(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		if (groupPosition == 0) {
			fragment.selectedPosition = 0;
			AppStateManager.show(false);
			fragment.drawerLayout.closeDrawer(fragment.menuView);
		} else if (groupPosition == 1) {
			if (NetworkState.isConnected(true) && CameraState.cameraFolder != null) {
				fragment.selectedPosition = 1;
				FileFragment.show(true, fragment.activity.getString(R.string.title_camera_folder), true);
			}
		} else if (groupPosition == 2) {
			if (new File(MyApplication.phoneFolder).exists()) {
				fragment.selectedPosition = 2;
				FileFragment.show(true, fragment.activity.getString(R.string.title_phone_folder), false);
			} else {
				FNToast.makeText(fragment.activity, fragment.activity.getString(R.string.msg_no_files), Toast.LENGTH_SHORT).show();
			}
		} else {
			return false;
		}
		fragment.menuAdapter.notifyDataSetChanged();
		return true;
	}
}
