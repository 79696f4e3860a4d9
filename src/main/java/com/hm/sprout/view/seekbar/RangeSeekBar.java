package com.hm.sprout.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of values between min and max, in steps of interval.
 * Each thumb shows its label above it. While disabled it is drawn faded and ignores touches.
 */
public class RangeSeekBar extends View {

    /**
     * One thumb: its value and the label drawn above it.
     */
    public class Thumb {
        float value;
        String label;

        public void setLabel(String label) {
            this.label = label;
            invalidate();
        }
    }

    private final Thumb leftThumb = new Thumb();
    private final Thumb rightThumb = new Thumb();
    private float min = 0;
    private float max = 100;
    private float interval = 0;
    private OnRangeChangedListener listener;
    /**
     * The thumb being dragged, null when none.
     */
    private Thumb touching;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        rightThumb.value = max;
    }

    /**
     * Sets the range; the selection is kept inside it. max must be above min.
     */
    public void setRange(float min, float max, float interval) {
        if (max <= min) {
            throw new IllegalArgumentException("max " + max + " must be above min " + min);
        }
        this.min = min;
        this.max = max;
        this.interval = interval;
        leftThumb.value = Math.min(Math.max(leftThumb.value, min), max);
        rightThumb.value = Math.min(Math.max(rightThumb.value, leftThumb.value), max);
        invalidate();
    }

    /**
     * Selects left..right, which must lie within the range in this order, and tells the listener
     * (isFromUser false).
     */
    public void setSelectedRange(float left, float right) {
        if (left < min || right > max || left > right) {
            throw new IllegalArgumentException("range " + left + ".." + right + " is outside " + min + ".." + max);
        }
        leftThumb.value = snap(left);
        rightThumb.value = snap(right);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftThumb.value, rightThumb.value, false);
        }
    }

    public Thumb getLeftSeekBar() {
        return leftThumb;
    }

    public Thumb getRightSeekBar() {
        return rightThumb;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private float snap(float value) {
        if (interval > 0) {
            value = min + Math.round((value - min) / interval) * interval;
        }
        return Math.min(Math.max(value, min), max);
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius());
    }

    private float toX(float value) {
        return trackLeft() + (value - min) / (max - min) * trackWidth();
    }

    private float toValue(float x) {
        return min + (x - trackLeft()) / trackWidth() * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels on the upper half, track and thumbs on the lower half.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.7f;
        int accent = isEnabled() ? Color.parseColor("#FF761B") : Color.LTGRAY;
        float leftX = toX(leftThumb.value);
        float rightX = toX(rightThumb.value);

        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(trackLeft(), centerY, trackLeft() + trackWidth(), centerY, paint);
        paint.setColor(accent);
        canvas.drawLine(leftX, centerY, rightX, centerY, paint);

        for (Thumb thumb : new Thumb[]{leftThumb, rightThumb}) {
            float x = toX(thumb.value);
            paint.setColor(accent);
            canvas.drawCircle(x, centerY, thumbRadius(), paint);
            if (thumb.label != null) {
                paint.setColor(isEnabled() ? Color.DKGRAY : Color.LTGRAY);
                // Centred on its thumb, but pushed in from either edge so that it stays whole.
                float half = paint.measureText(thumb.label) / 2;
                float labelX = Math.max(getPaddingLeft() + half, Math.min(x, getWidth() - getPaddingRight() - half));
                canvas.drawText(thumb.label, labelX, centerY - thumbRadius() - 6 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the one the finger is past.
                float leftDistance = Math.abs(event.getX() - toX(leftThumb.value));
                float rightDistance = Math.abs(event.getX() - toX(rightThumb.value));
                touching = leftDistance < rightDistance
                        || (leftDistance == rightDistance && event.getX() < toX(leftThumb.value))
                        ? leftThumb : rightThumb;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTouch(this, touching == leftThumb);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching != null) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    if (listener != null) {
                        listener.onStopTouch(this, touching == leftThumb);
                    }
                    touching = null;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the dragged thumb to x, never past the other thumb, and tells the listener when the
     * value changed (isFromUser true).
     */
    private void moveTo(float x) {
        float value = snap(toValue(x));
        if (touching == leftThumb) {
            value = Math.min(value, rightThumb.value);
        } else {
            value = Math.max(value, leftThumb.value);
        }
        if (value == touching.value) {
            return;
        }
        touching.value = value;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftThumb.value, rightThumb.value, true);
        }
    }
}
