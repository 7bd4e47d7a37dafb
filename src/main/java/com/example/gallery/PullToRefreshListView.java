/*
 * Stacks a HeaderLoadingLayout over a ListView and hides the header with a negative top padding
 * equal to its height. onInterceptTouchEvent takes a gesture only when it moves down past the
 * touch slop, the list is at its top and no refresh runs. onTouchEvent then moves the header, sets
 * its state and, on a release past its content height, calls the listener. The owner must call
 * onPullDownRefreshComplete to hide the header again.
 */
package com.example.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView under a hidden header; pulling the list down from its top shows the header, and a
 * release past the header's height refreshes.
 */
public class PullToRefreshListView extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private HeaderLoadingLayout mHeader;
	private ListView mListView;
	private OnRefreshListener mListener;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mDownY;

	public PullToRefreshListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new HeaderLoadingLayout(context);
		// Measured without bounds once here, so its natural height is known before any layout
		// pass.
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		addView(mHeader, LayoutParams.MATCH_PARENT, mHeaderHeight);
		mListView = new ListView(context);
		addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setHeaderOffset(0);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Hides the header again once a refresh has ended. */
	public void onPullDownRefreshComplete() {
		mHeader.setState(ILoadingLayout.State.RESET);
		setHeaderOffset(0);
	}

	private void setHeaderOffset(int offset) {
		// offset is how much of the header shows: 0 pads by -mHeaderHeight and hides it, while
		// mHeaderHeight pads by 0 and shows it whole.
		setPadding(0, offset - mHeaderHeight, 0, 0);
	}

	private boolean isListAtTop() {
		// An empty list counts as at the top; otherwise the first item must be visible and not
		// scrolled above the list's edge.
		return mListView.getChildCount() == 0
				|| (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Recorded on every down, even when the gesture is not taken, since onTouchEvent measures
		// from it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mDownY = ev.getY();
		// Takes only a downward move greater than the slop; upward moves, scrolled lists and
		// running refreshes stay with the list.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && isListAtTop()
				&& mHeader.getState() != ILoadingLayout.State.REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header follows half of the finger's way down.
		int offset = Math.max(0, (int) (ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderOffset(offset);
			// Passes the threshold once the offset exceeds the content height; a down at 10 and a
			// finger at 400 give offset 195.
			mHeader.setState(offset > mHeader.getContentSize() ? ILoadingLayout.State.RELEASE_TO_REFRESH
					: ILoadingLayout.State.PULL_TO_REFRESH);
			// The arrow's turn follows the same ratio, capped at a half turn by onPull.
			mHeader.onPull((float) offset / mHeader.getContentSize());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeader.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				mHeader.setState(ILoadingLayout.State.REFRESHING);
				// Keeps the whole header in view while the listener refreshes.
				setHeaderOffset(mHeaderHeight);
				if (mListener != null)
					mListener.onRefresh();
			} else {
				// A release short of the threshold just hides the header.
				onPullDownRefreshComplete();
			}
			break;
		}
		return true;
	}
}
