/*
 * Tests StartActivity's delayed launch of MainActivity and its exit on a double back press, using
 * two instances. waiting is left alone and must start MainActivity. leaving gets the back presses
 * and must finish without starting anything. Real sleeps drive the timing, and the main looper is
 * idled before the launch is checked.
 */
package com.zenlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.fusionnextov.nv.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashOpensMainAfterThreeSecondsAndBackTwiceExits() throws Exception {
        StartActivity waiting = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartActivity leaving = Robolectric.buildActivity(StartActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        leaving.dispatchKeyEvent(back);
        // A first press only shows the press-again toast.
        assertEquals(leaving.getString(R.string.msg_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(leaving.isFinishing());
        // After 2 s the first press has expired: the next one only warns again.
        Thread.sleep(2300);
        leaving.dispatchKeyEvent(back);
        assertFalse(leaving.isFinishing());
        // A second press within 2 s of the previous one finishes the activity.
        leaving.dispatchKeyEvent(back);
        assertTrue(leaving.isFinishing());

        // About 3.3 s have now passed since waiting was set up, past its three-second delay.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(waiting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(waiting.isFinishing());
        // leaving finished before its delay ran out, so it starts nothing.
        assertNull(shadowOf(leaving).getNextStartedActivity());
    }
}
