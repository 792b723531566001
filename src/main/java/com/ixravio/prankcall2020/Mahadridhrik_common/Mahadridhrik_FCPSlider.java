/*
 * A SeekBar that starts a drag only when the press lands inside the thumb's bounds. Move events
 * are then passed to SeekBar, and the release is consumed.
 */
package com.ixravio.prankcall2020.Mahadridhrik_common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class Mahadridhrik_FCPSlider extends SeekBar {

    /**
     * Recorded by the setThumb override, which SeekBar also calls when it applies a thumb from XML
     * attributes.
     */
    public Drawable thumb;

    public Mahadridhrik_FCPSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for a press outside the thumb means the view receives no further
            // events from that gesture.
            if(thumb.getBounds().contains((int) event.getX(), (int) event.getY()))
                super.onTouchEvent(event);
            else return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Consumed without calling SeekBar, so SeekBar's own release handling does not run.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(event);
        } else return false;
        return true;
    }
}
