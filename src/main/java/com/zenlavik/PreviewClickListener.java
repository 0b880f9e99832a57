package com.zenlavik;

import android.view.View;

import com.zenlavik.camera.CameraState;
import com.zenlavik.file.FileSelector;

/**
 * A tap on the preview loads the folder of the file it shows; FileListCallback then opens the file
 * in the viewer. The preview shows only while CameraState.currentFile is set.
 */
class PreviewClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	PreviewClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {
		FileSelector selector = FileSelector.getInstance();
		// Removed first, so taps made before the result do not register it twice.
		selector.removeListener(fragment.fileListCallback);
		selector.addListener(fragment.fileListCallback);
		selector.load(fragment.activity, CameraState.currentFile.dirs, !CameraState.currentFile.dirs.contains(MyApplication.phoneFolder), true);
	}
}
