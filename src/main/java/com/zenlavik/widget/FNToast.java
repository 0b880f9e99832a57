/*
 * Wraps the platform Toast made by makeText so that callers hold an FNToast; show() shows the
 * wrapped toast with its text and duration.
 */
package com.zenlavik.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short messages: a plain Toast underneath.
 */
public class FNToast {

    final Toast toast;

    FNToast(Toast toast) {
        this.toast = toast;
    }

    public static FNToast makeText(Context context, CharSequence text, int duration) {
        return new FNToast(Toast.makeText(context, text, duration));
    }

    public void show() {
        this.toast.show();
    }
}
