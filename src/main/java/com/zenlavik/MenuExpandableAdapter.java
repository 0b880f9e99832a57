package com.zenlavik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fusionnextov.nv.camera.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The side menu's rows. Its groups are fragment.optionsTop (positions 0-3: the live view, the
 * camera's folder, the phone's folder, the camera Wi-Fi networks a scan found) followed by
 * fragment.optionsBottom (position 4: what can be set without the camera, with the phone storage
 * the app uses; position 5: the camera's settings with their current values, only while they
 * could be read). Each group is the string id of its title.
 */
class MenuExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * The camera settings the menu lists, with their titles and the CameraSettingsDialog ids that
	 * set them. The last two are actions: listed whenever the camera answered, with no value.
	 */
	static final String[] CAMERA_PARAMS = {"auto_poweroff", "language", "tv_mode", "sensor_sensitivity",
		"live_resolution", "ldws", "camera_clock", "wifi_ssid", "camera_reset", "format"};
	static final int[] CAMERA_TITLES = {R.string.dlg_auto_poweroff, R.string.dlg_language,
		R.string.dlg_tv_mode, R.string.dlg_sensor_sensitivity, R.string.dlg_live_resolution,
		R.string.dlg_ldws, R.string.dlg_clock, R.string.dlg_wifi, R.string.dlg_camera_reset,
		R.string.dlg_format};
	static final int[] CAMERA_DIALOGS = {0, 1, 2, 3, 4, 5, 6, 7, 9, 11};
	static final int FIRST_ACTION = 8;
	/**
	 * What the menu offers without the camera: clearing the phone storage, and the seek bar.
	 */
	static final int[] PHONE_TITLES = {R.string.dlg_clear_storage, R.string.dlg_sensitivity};
	static final int[] PHONE_DIALOGS = {12, 14};

	final SideMenuFragment fragment;
	/**
	 * The camera's settings as RemoteCamera.getCameraInfo read them, null while none were read.
	 */
	HashMap settings;
	/**
	 * Indexes into CAMERA_PARAMS of the settings listed under position 5.
	 */
	ArrayList cameraRows = new ArrayList();
	/**
	 * The SSIDs of the camera networks the last scan found.
	 */
	ArrayList networks = new ArrayList();
	String storageUsed = "";

	MenuExpandableAdapter(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Rebuilds the groups from what RefreshMenuTask read: the camera's settings (null when it is
	 * not connected or did not answer) and the bytes under MyApplication.storagePath. The selected
	 * group is opened again, so a position chosen before the read shows its rows.
	 */
	void update(HashMap cameraSettings, long storageBytes) {
		settings = cameraSettings;
		storageUsed = fragment.formatSize(storageBytes);
		cameraRows.clear();
		if (settings != null) {
			for (int i = 0; i < CAMERA_PARAMS.length; i++) {
				if (i >= FIRST_ACTION || settings.containsKey(CAMERA_PARAMS[i])) {
					cameraRows.add(Integer.valueOf(i));
				}
			}
		}
		fragment.optionsTop.clear();
		fragment.optionsTop.add(Integer.valueOf(R.string.menu_live_view));
		fragment.optionsTop.add(Integer.valueOf(R.string.title_camera_folder));
		fragment.optionsTop.add(Integer.valueOf(R.string.title_phone_folder));
		fragment.optionsTop.add(Integer.valueOf(R.string.menu_camera_wifi));
		fragment.optionsBottom.clear();
		fragment.optionsBottom.add(Integer.valueOf(R.string.menu_settings));
		if (settings != null) {
			fragment.optionsBottom.add(Integer.valueOf(R.string.menu_camera_settings));
		}
		notifyDataSetChanged();
		int position = fragment.selectedPosition;
		if (fragment.menuList != null && position >= 0 && position < getGroupCount()
				&& getChildrenCount(position) > 0) {
			fragment.menuList.expandGroup(position);
			fragment.menuList.setSelectedGroup(position);
		}
	}

	/**
	 * The dialog id a row opens, or -1 for a row that opens none (a network).
	 */
	int getDialogId(int groupPosition, int childPosition) {
		int title = ((Integer) getGroup(groupPosition)).intValue();
		if (title == R.string.menu_settings) {
			return PHONE_DIALOGS[childPosition];
		} else if (title == R.string.menu_camera_settings) {
			return CAMERA_DIALOGS[((Integer) cameraRows.get(childPosition)).intValue()];
		}
		return -1;
	}

	/**
	 * The row's value as the camera reports it (what CameraSettingsDialog checks), null for rows
	 * without one.
	 */
	String getValue(int groupPosition, int childPosition) {
		if (((Integer) getGroup(groupPosition)).intValue() == R.string.menu_camera_settings) {
			int index = ((Integer) cameraRows.get(childPosition)).intValue();
			if (index < FIRST_ACTION) {
				return (String) settings.get(CAMERA_PARAMS[index]);
			}
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return fragment.optionsTop.size() + fragment.optionsBottom.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int title = ((Integer) getGroup(groupPosition)).intValue();
		if (title == R.string.menu_camera_wifi) {
			return networks.size();
		} else if (title == R.string.menu_settings) {
			return PHONE_TITLES.length;
		} else if (title == R.string.menu_camera_settings) {
			return cameraRows.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupPosition < fragment.optionsTop.size()) {
			return fragment.optionsTop.get(groupPosition);
		}
		return fragment.optionsBottom.get(groupPosition - fragment.optionsTop.size());
	}

	/**
	 * A network's SSID, or the title of a setting.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int title = ((Integer) getGroup(groupPosition)).intValue();
		if (title == R.string.menu_camera_wifi) {
			return networks.get(childPosition);
		} else if (title == R.string.menu_settings) {
			return fragment.activity.getString(PHONE_TITLES[childPosition]);
		}
		return fragment.activity.getString(CAMERA_TITLES[((Integer) cameraRows.get(childPosition)).intValue()]);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = fragment.activity.getLayoutInflater().inflate(R.layout.menu_group, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.tv_group);
		title.setText(((Integer) getGroup(groupPosition)).intValue());
		view.setBackgroundResource(groupPosition == fragment.selectedPosition
			? R.color.menu_selected : R.color.menu_bg);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = fragment.activity.getLayoutInflater().inflate(R.layout.menu_child, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText((String) getChild(groupPosition, childPosition));
		// Clearing the storage shows how much the app keeps; a camera setting its value translated.
		String value = getValue(groupPosition, childPosition);
		if (getDialogId(groupPosition, childPosition) == 12) {
			value = storageUsed;
		} else if (value != null) {
			value = fragment.translateOption(value);
		}
		((TextView) view.findViewById(R.id.tv_value)).setText(value);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return getDialogId(groupPosition, childPosition) != -1;
	}
}
