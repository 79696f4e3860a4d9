package com.hm.sprout.view.seekbar;

/**
 * Told about RangeSeekBar changes. isFromUser is true for a drag, false for setSelectedRange.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTouch(RangeSeekBar view, boolean isLeft);

    void onStopTouch(RangeSeekBar view, boolean isLeft);
}
