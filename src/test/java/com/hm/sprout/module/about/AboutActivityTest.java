/*
 * Checks under Robolectric that the about screen opens unfinished and that a click on its rlBack
 * view finishes it.
 */
package com.hm.sprout.module.about;

import com.hm.sprout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Job: the about screen opens and its back icon closes it. */
    @Test
    public void opensAndBackCloses() {
        // setup() runs create, start and resume, so the views exist before the click.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(about.isFinishing());
        about.findViewById(R.id.rlBack).performClick();
        assertTrue(about.isFinishing());
    }
}
