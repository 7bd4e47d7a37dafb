package com.example.gallery;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.testgallary.R;

/**
 * A category: its title over the feed of its "linkId", as the feed tabs show it.
 */
public class SecondActivity extends PullRefreshListViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the content set by super.onCreate and so detaches mPullListView. Adding it
		// below while it still had a parent would throw.
		setContentView(R.layout.second);
		TextView titleView = (TextView) findViewById(R.id.secondTitle);
		titleView.setText(getIntent().getStringExtra("title"));
		((ViewGroup) titleView.getParent()).addView(mPullListView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
