/*
 * Inflates the header layout into itself and keeps its parts. setState switches the arrow,
 * progress bar and hint for each state, and onPull turns the arrow. PullToRefreshListView drives
 * it, reading getState and getContentSize to choose the next state.
 */
package com.example.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.testgallary.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pull-to-refresh header: an arrow turning with the pull, a hint for each state, a progress
 * bar while refreshing and the time of the last refresh.
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Starts as NONE, so the constructor's setState(RESET) is not skipped by the equality check.
	 */
	private State mCurState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mContainer = findViewById(R.id.pull_to_refresh_header_content);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		setState(State.RESET);
	}

	public State getState() {
		return mCurState;
	}

	public void setState(State state) {
		// Repeats are ignored, so the many moves of one pull do not reset the texts again.
		if (state == mCurState)
			return;
		// Stamped only when leaving REFRESHING, so the line gives the month, day, hour and minute
		// at which the last refresh ended.
		if (mCurState == State.REFRESHING)
			mTimeTextView.setText(getResources().getString(R.string.pull_to_refresh_header_last_time)
					+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		mCurState = state;
		// Arrow and progress bar swap: in REFRESHING only the bar shows, in any other state only
		// the arrow.
		mArrowImageView.setVisibility(state == State.REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == State.RELEASE_TO_REFRESH)
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
		else if (state == State.REFRESHING)
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
		else
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	/**
	 * scale is the pull divided by the content height; 0.5 gives 90 degrees, and anything at or
	 * above 1 gives 180.
	 */
	public void onPull(float scale) {
		// The arrow turns over as the pull reaches the header's height.
		mArrowImageView.setRotation(Math.min(scale, 1f) * 180);
	}

	/**
	 * Valid only after a measure pass. The caller compares its pull offset with it.
	 */
	public int getContentSize() {
		return mContainer.getMeasuredHeight();
	}
}
