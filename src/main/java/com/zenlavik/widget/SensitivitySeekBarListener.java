/*
 * Updates two labels on the owner as the seek bar moves. labelFirst gets a word for the band the
 * progress falls in, and labelSecond gets a millisecond figure. Touch start and stop need no
 * handling.
 */
package com.zenlavik.widget;

import android.widget.SeekBar;

import com.fusionnextov.nv.camera.R;

class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CameraSettingsDialog owner;

    SensitivitySeekBarListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 to 2 shows responsive, 3 to 7 shows normal, and 8 or more shows smooth. For
        // example, progress 5 shows normal and 700 ms.
        if (progress < 3) {
            this.owner.labelFirst.setText(this.owner.context.getString(R.string.item_responsive));
        } else if (progress < 8) {
            this.owner.labelFirst.setText(this.owner.context.getString(R.string.item_normal));
        } else {
            this.owner.labelFirst.setText(this.owner.context.getString(R.string.item_smooth));
        }

        // each step adds 100 ms on top of a 200 ms base
        this.owner.labelSecond.setText(progress * 100 + 200 + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
