/*
 * Opens the current file in DialogDismisser's dialog after a successful load, passing false as the
 * second flag for a phone-folder file and true for a camera-folder file.
 */
package com.zenlavik;

import android.widget.Toast;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.file.FileChangeListener;
import com.zenlavik.widget.FNToast;
import com.fusionnextov.nv.camera.R;

import java.util.ArrayList;

class FileListCallback implements FileChangeListener {
	final AppStateManager fragment;

	FileListCallback(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onListLoaded(ArrayList fileList) {

	}

	@Override
	public void onResult(boolean ok, String folder, ArrayList fileList) {
		if (ok) {
			// A file under the phone folder takes precedence over the camera check; currentFile
			// must be set whenever ok is true.
			if (CameraState.currentFile.dirs.contains(MyApplication.phoneFolder)) {
				DialogDismisser.showDialog(true, false, 0, CameraState.currentFile);
                                    return;
                                  }

			// The camera case also needs a live connection and a known cameraFolder; a file under
			// neither folder falls through to the error toast.
			if (NetworkState.isConnected(false) && CameraState.cameraFolder != null && CameraState.currentFile.dirs.contains(CameraState.cameraFolder)) {
				DialogDismisser.showDialog(true, true, 0, CameraState.currentFile);
                                    return;
                                  }
			}

                      // Reached when ok is false or when the current file matches neither folder.
                      FNToast.makeText(fragment.activity, fragment.activity.getString(R.string.msg_known_error), Toast.LENGTH_SHORT).show();
	}
}
