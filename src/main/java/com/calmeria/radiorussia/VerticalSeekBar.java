/*
 * Shows a stock SeekBar upright: size and measurement reach the superclass with width and height
 * swapped, drawing turns the canvas, and touches set progress from the vertical position. A
 * listener set through setOnSeekBarChangeListener is wrapped so that progress set during a touch
 * reaches it as coming from the user.
 */
package com.calmeria.radiorussia;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: the bottom is 0 and the top is max. A drag sets the progress and tells
 * the listener it came from the user; setProgress from code still reports fromUser false.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * True only while onTouchEvent calls setProgress, so the wrapped listener can tell a drag from
     * a call in code.
     */
    private boolean dragging;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays its track along its width, so it is given the height as width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured a horizontal bar from the swapped specs; swapping its result
        // back makes the view tall and narrow.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After the quarter turn the drawing would lie outside the view; shifting by the height
        // brings it back in.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser || dragging);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                dragging = true;
                // y is 0 at the top, so the top gives max. With max 15 and height 400, y 300 gives
                // 15*300/400 = 11.25, cut to 11, so progress is 15 - 11 = 4.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                dragging = false;
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        return true;
    }
}
