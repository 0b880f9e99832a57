/*
 * Shows videoFree minus the fragment's videoFreeOffset, formatted, in videoFreeText while isAlive
 * holds; for example 600 with an offset of 30 formats 570.
 */
package com.zenlavik;

class VideoFreeLabelUpdater implements Runnable {
	final VideoFreeLoader parentTask;
	final int videoFree;

	VideoFreeLabelUpdater(VideoFreeLoader parentTask, int videoFree) {
		this.parentTask = parentTask;
		this.videoFree = videoFree;
	}

	@Override
	public void run() {
		if (parentTask.fragment.isAlive()) {
			parentTask.fragment.videoFreeText.setText(AppStateManager.formatTime(parentTask.fragment, videoFree - parentTask.fragment.videoFreeOffset));
		}
	}
}
