/*
 * Handles taps, pressed images, options-panel visibility and shutter touches for the buttons held
 * by an AppStateManager. A tap on shutter, record or capture first checks the connection and
 * closes an open menu panel. It then starts a worker thread (ShutterActionTask,
 * VideoModeSwitchTask or PhotoModeSwitchTask), because those tasks wait for the camera's reply
 * before reading its error code. The settings and folder taps instead select a side-menu entry or
 * open the file browser. In hold-to-shoot photo mode the shutter is split across CaptureDownTask
 * and CaptureUpTask, which share the fragment's holdingCapture and captureInProgress flags.
 */
package com.zenlavik;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.ButtonListener;
import com.fusionnextov.nv.camera.R;

import java.io.File;

class CameraControlListener implements ButtonListener {
	final AppStateManager fragment;

	CameraControlListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onImageClicked(ImageView view) {
		// A shutter tap in video mode toggles recording, and in photo mode without hold-to-shoot
		// takes a picture, both inside ShutterActionTask; with no connection it only shows a
		// message.
		if (view.equals(fragment.shutterButton)) {
			if (NetworkState.isConnected(false)) {

				if (fragment.menuPanel.isShown()) {
					fragment.menuPanel.setShown(false, true);
				}

                // holdingCapture is set on ACTION_DOWN in hold-to-shoot photo mode; when it is
                // set, this click only clears it and starts no ShutterActionTask, so a held press
                // is handled by the Capture tasks alone.
                if (fragment.holdingCapture) {

                    fragment.holdingCapture = false;

                }

                else {

                    if (NetworkState.isCaptureReady(true)) {

                        new Thread(new ShutterActionTask(this)).start();

                    }

                }

            }

            else {

                AppStateManager.showMessage(fragment, fragment.activity.getString(R.string.msg_camera_no_connect));

            }

        }

        else if (view.equals(fragment.recordButton)) {

            if (NetworkState.isConnected(false)) {

                if (fragment.menuPanel.isShown()) {

                    fragment.menuPanel.setShown(false, true);

                }

                // A mode of null or already video starts no thread; the tap has then only closed
                // the panel.
                if (CameraState.mode != null && !CameraState.mode.equals("video") && NetworkState.isReady(true)) {

                    new Thread(new VideoModeSwitchTask(this)).start();

                }

            }

            else {

                AppStateManager.showMessage(fragment, fragment.activity.getString(R.string.msg_camera_no_connect));

            }

        }

        else if (view.equals(fragment.captureButton)) {

            if (NetworkState.isConnected(false)) {

                if (fragment.menuPanel.isShown()) {

                    fragment.menuPanel.setShown(false, true);

                }

                // Mirrors the record button: a null mode or a mode that is already photo leaves
                // the camera untouched.
                if (CameraState.mode != null && !CameraState.mode.equals("photo") && NetworkState.isReady(true)) {

                    new Thread(new PhotoModeSwitchTask(this)).start();

                }

            }

            else {

                AppStateManager.showMessage(fragment, fragment.activity.getString(R.string.msg_camera_no_connect));

            }

        }

        else if (view.equals(fragment.settingsButton)) {

            if (NetworkState.isConnected(false)) {

                if (fragment.menuPanel.isShown()) {

                    fragment.menuPanel.setShown(false, true);

                }

                // Connected selects side-menu entry 5; disconnected selects entry 4 and leaves the
                // menu panel as it is.
                SideMenuFragment.updateSelection(5);

            }

            else {

                SideMenuFragment.updateSelection(4);

            }

        }

        else if (view.equals(fragment.folderButton)) {

            // Opening the camera folder needs both a connection and a known cameraFolder; if
            // either is missing, the phone-folder branch runs instead.
            if (NetworkState.isConnected(false) && CameraState.cameraFolder != null) {

                if (fragment.menuPanel.isShown()) {

                    fragment.menuPanel.setShown(false, true);

                }

                // With a card inserted the general isReady check decides; without one,
                // isCaptureReady decides.
                boolean ready = NetworkState.isCardInserted() ? NetworkState.isReady(true) : NetworkState.isCaptureReady(true);

                // When the camera sets its own mode, storage must also be ready.
                if (ready && (!NetworkState.isModeTrackedOnly() || NetworkState.isStorageReady(true))) {

                    FileFragment.show(true, fragment.activity.getString(R.string.title_camera_folder), true);

                }

            }

            else {

                // The phone folder opens only if its directory exists on disk; otherwise a
                // no-files message is shown and no browser opens.
                if ((new File(MyApplication.phoneFolder)).exists()) {

                    FileFragment.show(true, fragment.activity.getString(R.string.title_phone_folder), false);

                }

                else {

                    AppStateManager.showMessage(fragment, fragment.activity.getString(R.string.msg_no_files));

                }

            }

        }

	}

        /**
         * Swaps each button between its pressed drawable and its normal one; the shutter button
         * has no case here, so its image is never changed by this method.
         */
        @Override
        public void setImagePressed(ImageView view, boolean pressed) {
		if (view.equals(fragment.recordButton)) {
			fragment.recordButton.setImageResource(pressed ? R.drawable.record_pressed : R.drawable.btn_record);
		}
		else if (view.equals(fragment.captureButton)) {
			fragment.captureButton.setImageResource(pressed ? R.drawable.capture_pressed : R.drawable.btn_capture);
		}
		else if (view.equals(fragment.settingsButton)) {
			fragment.settingsButton.setImageResource(pressed ? R.drawable.settings_pressed : R.drawable.btn_settings);
		}
		else if (view.equals(fragment.folderButton)) {
			fragment.folderButton.setImageResource(pressed ? R.drawable.folder_pressed : R.drawable.btn_folder);
		}
	}

        /**
         * With options open, the panel fades in or out with the alpha animations; otherwise any
         * animation still attached is cleared first, so the visibility change takes effect at
         * once.
         */
        @Override
        public void setPanelVisible(boolean visible) {
		if (fragment.optionsOpen) {
                    fragment.optionsPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    fragment.optionsPanel.startAnimation(AnimationUtils.loadAnimation(fragment.activity, visible ? R.anim.alpha_in : R.anim.alpha_out));
		}
		else {
			fragment.optionsPanel.setAnimation(null);
			fragment.optionsPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

        @Override
        public boolean onTouch(View view, MotionEvent event) {
		// ACTION_DOWN starts a capture only in photo mode with isHoldToShoot true; ACTION_UP
		// finishes it only if CaptureDownTask marked one in progress.
		if (view.equals(fragment.shutterButton)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (CameraState.mode != null && CameraState.mode.equals("photo") && NetworkState.isHoldToShoot()) {

                        // Set before the readiness check, so even when isCaptureReady fails the
                        // following click is absorbed by onImageClicked and does not start
                        // ShutterActionTask.
                        fragment.holdingCapture = true;

                        if (NetworkState.isCaptureReady(true)) {

                            new Thread(new CaptureDownTask(this)).start();

                        }

                    }

					break;
				case MotionEvent.ACTION_UP:
					// The flag is cleared before the thread starts, so a second ACTION_UP cannot
					// finish the same photo twice; CaptureDownTask clears it under the same lock.
					synchronized (fragment) {
						if (fragment.captureInProgress) {
							fragment.captureInProgress = false;
							new Thread(new CaptureUpTask(this)).start();
						}
					}
					break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own press and click handling
		// still runs.
		return false;
	}
}
