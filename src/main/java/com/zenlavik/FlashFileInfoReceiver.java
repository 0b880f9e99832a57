/*
 * On the BROADCAST_FLASH_FILE_INFO action, decodes the current file and shows it in previewImage;
 * any other action is ignored.
 */
package com.zenlavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.zenlavik.camera.CameraState;

class FlashFileInfoReceiver extends BroadcastReceiver {
	final AppStateManager fragment;

	FlashFileInfoReceiver(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("BROADCAST_FLASH_FILE_INFO")) {
			if (CameraState.currentFile != null) {
				// decodeFile returns null for a missing or undecodable file, so that case, like a
				// null currentFile, falls through and hides the preview instead of keeping an old
				// bitmap.
				Bitmap bitmap = BitmapFactory.decodeFile(CameraState.currentFile.getFile().getAbsolutePath());
				if (bitmap != null) {
					fragment.previewImage.setImageBitmap(bitmap);
					fragment.previewImage.setVisibility(View.VISIBLE);
					return;
                                      }
			}

                      fragment.previewImage.setVisibility(View.INVISIBLE);
		}
	}
}
