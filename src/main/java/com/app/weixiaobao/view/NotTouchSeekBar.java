/*
 * A SeekBar for display only: touches are refused, so dragging cannot move the thumb.
 */
package com.app.weixiaobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不能滑动的seekbar
 */
public class NotTouchSeekBar extends SeekBar {

	public NotTouchSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotTouchSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotTouchSeekBar(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super skips SeekBar's drag handling and tells the parent
		// the event was not consumed.
		return false;
	}

}
