package com.zenlavik;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenlavik.media.MediaFile;
import com.zenlavik.remote.RemoteCamera;
import com.fusionnextov.nv.camera.R;

/**
 * The media viewer: one full-screen dialog at a time showing a photo, or playing a video (a
 * camera photo or video straight from the camera). It is also the viewer's dismiss listener, which
 * forgets the dialog once it closes.
 */
public class DialogDismisser implements DialogInterface.OnDismissListener {
    static Dialog dialog;
    /**
     * True while the viewer shows a camera-side file.
     */
    static boolean cameraSide;

    /**
     * show false closes the viewer. Otherwise file (at index in the list it was picked from) is
     * shown in place of whatever the viewer showed.
     */
    public static void showDialog(boolean show, boolean cameraSide, int index, MediaFile file) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!show) {
            return;
        }
        Context context = MainActivity.instance;
        Dialog viewer = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        viewer.setContentView(R.layout.dialog_viewer);
        ((TextView) viewer.findViewById(R.id.txt_name)).setText(file.name);
        if (file.type == 0) {
            VideoView video = (VideoView) viewer.findViewById(R.id.video_view);
            video.setVisibility(View.VISIBLE);
            if (cameraSide) {
                video.setVideoPath(cameraUrl(context, file.path));
            }
            else {
                video.setVideoPath(file.path);
            }
            video.start();
        }
        else {
            ImageView image = (ImageView) viewer.findViewById(R.id.img_view);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getFile().getAbsolutePath()));
            // A camera photo not on the phone: its thumbnail shows until the photo has come.
            if (cameraSide && !file.isDownloaded()) {
                new Thread(new CameraPhotoTask(image, cameraUrl(context, file.path))).start();
            }
        }
        viewer.setOnDismissListener(new DialogDismisser());
        DialogDismisser.cameraSide = cameraSide;
        dialog = viewer;
        viewer.show();
    }

    /**
     * The camera is the Wi-Fi gateway; the file's URL uses its path on the camera.
     */
    private static String cameraUrl(Context context, String path) {
        String host = Formatter.formatIpAddress(MainActivity.instance.wifiHelper.getWifiManager().getDhcpInfo().gateway);
        return "http://" + host + RemoteCamera.getInstance(context, null).resolveUrl(path);
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Whether the viewer is showing a camera file.
     */
    public static boolean isCameraFileShowing() {
        return isDialogShowing() && cameraSide;
    }

    @Override
    public void onDismiss(DialogInterface closed) {
        if (closed == dialog) {
            ((VideoView) dialog.findViewById(R.id.video_view)).stopPlayback();
            dialog = null;
        }
    }
}
