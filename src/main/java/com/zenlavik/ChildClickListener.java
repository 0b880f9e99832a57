package com.zenlavik;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenlavik.widget.CameraSettingsDialog;

/**
 * A setting's row opens its CameraSettingsDialog over the drawer, with the value the camera
 * reported. Only settings' rows are selectable (MenuExpandableAdapter.isChildSelectable).
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final SideMenuFragment fragment;

	ChildClickListener(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		MenuExpandableAdapter adapter = (MenuExpandableAdapter) fragment.menuAdapter;
		CameraSettingsDialog.show(fragment.activity, adapter.getDialogId(groupPosition, childPosition),
			adapter.getValue(groupPosition, childPosition));
		return true;
	}
}
