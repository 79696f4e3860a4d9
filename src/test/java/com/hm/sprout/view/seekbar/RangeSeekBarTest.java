/*
 * Exercises RangeSeekBar without a screen. The bar is laid out by hand at 316 by 48 px, given a
 * range, and then driven through setSelectedRange, synthetic MotionEvents and a draw into a Canvas
 * whose drawText checks label bounds. The listener records each onRangeChanged call as a
 * "left..right user|code" string, so the assertions compare strings in call order.
 */
package com.hm.sprout.view.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    private final List<String> changes = new ArrayList<>();

    private final OnRangeChangedListener listener = new OnRangeChangedListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            // Float concatenation gives strings such as "5.0..20.0 code".
            changes.add(leftValue + ".." + rightValue + (isFromUser ? " user" : " code"));
        }

        @Override
        public void onStartTouch(RangeSeekBar view, boolean isLeft) {
        }

        @Override
        public void onStopTouch(RangeSeekBar view, boolean isLeft) {
        }
    };

    private static void touch(RangeSeekBar bar, int action, float x) {
        // The arguments are downTime, eventTime, action, x, y and metaState; y stays at 10, inside
        // the 48 px height, so only x decides which thumb is hit.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        bar.dispatchTouchEvent(event);
        // Events from obtain come from a pool and are handed back once dispatched.
        event.recycle();
    }

    /**
     * Rule: setSelectedRange tells the listener (isFromUser false: how a style's music reaches the
     * preview) on the interval's steps and keeps the labels; a drag tells it as the user's, never past
     * the other thumb; a disabled bar ignores touches.
     */
    @Test
    public void selectionAndDragsReachTheListener() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 316, 48); // density 1: the track runs from x 8 to 308, 10 px a second for 0..30
        bar.setRange(0, 30, 1);
        bar.setOnRangeChangedListener(listener);
        // With a step of 1, the 5.4 is reported as 5.0.
        bar.setSelectedRange(5.4f, 20f);
        bar.getLeftSeekBar().setLabel("00:05");
        bar.getRightSeekBar().setLabel("00:20");
        assertEquals("5.0..20.0 code", changes.get(0));
        assertEquals("00:05", bar.getLeftSeekBar().label);
        assertEquals("00:20", bar.getRightSeekBar().label);
        // A right value past the range's maximum of 30 throws.
        assertThrows(IllegalArgumentException.class, () -> bar.setSelectedRange(10, 40));

        // At 10 px a second from x 8, x 68 is (68 - 8) / 10 = 6.
        touch(bar, MotionEvent.ACTION_DOWN, 68);  // left thumb, to 6
        // x 258 is (258 - 8) / 10 = 25, past the right thumb at 20, so the left value stops at
        // 20.0.
        touch(bar, MotionEvent.ACTION_MOVE, 258); // at most up to the right thumb
        touch(bar, MotionEvent.ACTION_UP, 258);
        assertEquals("6.0..20.0 user", changes.get(1));
        assertEquals("20.0..20.0 user", changes.get(2));

        bar.setEnabled(false);
        // x 8 is the start of the track; while disabled nothing is recorded, so the count stays at
        // 3.
        touch(bar, MotionEvent.ACTION_DOWN, 8);
        assertEquals(3, changes.size());
    }

    /** Rule: each thumb's label is drawn whole inside the bar, with the thumbs at either end too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void labelsStayWholeAtEitherEnd() {
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 316, 48);
        bar.setRange(0, 10, 1);
        // Both thumbs sit at the track ends, where a label centred on its thumb reaches toward the
        // bar's edges.
        bar.setSelectedRange(0, 10);
        bar.getLeftSeekBar().setLabel("00:00");
        bar.getRightSeekBar().setLabel("00:10");
        List<String> drawn = new ArrayList<>();
        // Only the four-argument String drawText is overridden, so a label drawn through another
        // overload goes unchecked; the final list assertion, which expects exactly two texts,
        // catches that.
        bar.draw(new Canvas(Bitmap.createBitmap(316, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float half = paint.measureText(text) / 2; // the bar centres its labels on x
                // On failure the message names the label and its computed left and right edges.
                assertTrue(text + " from " + (x - half) + " to " + (x + half), x - half >= 0 && x + half <= 316);
                drawn.add(text);
            }
        });
        assertEquals(List.of("00:00", "00:10"), drawn);
    }
}
