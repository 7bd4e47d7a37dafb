/*
 * A press on a row's move_item handle claims the gesture and records that row in dragPosition.
 * Each later move steps the row one place at a time toward the row under the finger, and release
 * or cancel ends the drag.
 */
package com.example.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.testgallary.R;

/**
 * A ListView of EditMyStockView whose rows are dragged up and down by their handle (move_item);
 * the row moves through the adapter's up and down, so names and codes stay paired.
 */
public class DragListView extends ListView {

	private int dragPosition = INVALID_POSITION;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int position = pointToPosition(x, (int) ev.getY());
			if (position != INVALID_POSITION) {
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible position.
				View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.move_item);
				// Only x is tested, so a press beside the handle goes on to normal list handling.
				if (x >= handle.getLeft() && x < handle.getRight()) {
					dragPosition = position;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION)
			return super.onTouchEvent(ev);
		EditMyStockView.EditListAdapter adapter = (EditMyStockView.EditListAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// With dragPosition 0 and the finger on row 2, down(0) then down(1) run and
			// dragPosition ends at 2. A move over no row changes nothing.
			while (to != INVALID_POSITION && to > dragPosition)
				adapter.down(dragPosition++);
			while (to != INVALID_POSITION && to < dragPosition)
				adapter.up(dragPosition--);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so later touches reach the ListView again.
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}
}
