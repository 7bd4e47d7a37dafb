package com.example.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery in which one fling moves one item, in the direction of the finger.
 */
public class DetailGallery extends Gallery {

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning true consumes the fling, so Gallery's own fling scrolling never runs.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right shows the previous item, one moving left the next.
		int position = getSelectedItemPosition() + (e2.getX() > e1.getX() ? -1 : 1);
		// From the first item a rightward fling gives -1, which is dropped.
		if (position >= 0)
			setSelection(position);
		return true;
	}
}
