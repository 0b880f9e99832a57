package com.zenlavik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zenlavik.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The viewer's camera photo: read from the camera off the UI thread, then posted to image, where
 * this task runs again on the UI thread to show it.
 */
class CameraPhotoTask implements Runnable {
	final ImageView image;
	final String url;
	Bitmap photo;

	CameraPhotoTask(ImageView image, String url) {
		this.image = image;
		this.url = url;
	}

	@Override
	public void run() {
		if (photo != null) {
			image.setImageBitmap(photo);
			return;
		}
		try (InputStream in = new URL(url).openStream()) {
			photo = BitmapFactory.decodeStream(in);
		}
		catch (IOException e) {
			AppConfig.log("CameraPhotoTask", url + ": " + e);
		}
		if (photo != null) {
			image.post(this);
		}
	}
}
