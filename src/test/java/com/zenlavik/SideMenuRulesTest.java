/*
 * Calls two of SideMenuFragment's text helpers directly on a fragment that is never attached, with
 * only its activity field set. Results are compared with literal strings and app resources.
 */
package com.zenlavik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fusionnextov.nv.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the side menu shows its values by: translateOption and formatSize.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuRulesTest {
    SideMenuFragment menu;

    @Before
    public void setUp() {
        menu = new SideMenuFragment();
        // A plain created Activity gives getString the app's resources without MainActivity's
        // setup.
        menu.activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void exposureCodesBecomeThirds() {
        assertEquals("+4/3", menu.translateOption("+13"));
    }

    @Test
    public void minutesKeepTheirNumber() {
        assertEquals("10 " + menu.activity.getString(R.string.item_min), menu.translateOption("10 min"));
    }

    @Test
    public void resolutionGetsItsLabel() {
        assertEquals("1080" + menu.activity.getString(R.string.format_video_resolution) + " 30",
            menu.translateOption("1080P 30"));
    }

    @Test
    public void sizesChangeUnitAboveEachThreshold() {
        // 1048576 is 1024 × 1024 yet stays in KB, so a unit changes only above its threshold.
        // 1572864 is 1.5 × 1048576.
        assertEquals("1024.0 KB", menu.formatSize(1048576));
        assertEquals("1.5 MB", menu.formatSize(1572864));
        assertEquals("1024.0 MB", menu.formatSize(1073741824));
        assertEquals("1.5 GB", menu.formatSize(1610612736L));
    }
}
