/*
 * Opens feed activities against the local NewsServer, which serves stubs/news unless a test serves
 * its own files. It checks each row kind, paging, item clicks, empty and failed feeds,
 * pull-to-refresh, and the Second and Third activities.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testgallary.R;

import java.io.File;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTestBase {

	private Intent feed(String linkId, String title) {
		return new Intent().putExtra("linkId", linkId).putExtra("title", title);
	}

	private ListView open(String linkId) {
		PullRefreshListViewActivity activity = Robolectric
				.buildActivity(PullRefreshListViewActivity.class, feed(linkId, "头条")).setup().get();
		// mPullListView is protected, so this test in the same package can reach it.
		return activity.mPullListView.getListView();
	}

	private View row(ListView list, int position) {
		// No view is passed for reuse, so the adapter supplies the row for that position itself.
		return list.getAdapter().getView(position, null, list);
	}

	private String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.sItemTitle)).getText().toString();
	}

	@Test
	public void feedShowsEveryRowKindAndMoreAppendsTheNextPage() throws Exception {
		ListView list = open("1000");
		// Three news rows and the "more" marker.
		assertEquals(4, list.getAdapter().getCount());
		ImageView icon = (ImageView) row(list, 0).findViewById(R.id.sItemIcon);
		// Row 1 is a kind without an icon view.
		assertNull(row(list, 1).findViewById(R.id.sItemIcon));
		assertEquals("受冷空气影响，未来三天气温将下降八度左右。",
				((TextView) row(list, 1).findViewById(R.id.sItemInfo)).getText().toString());
		assertEquals("加载更多", title(list, 3));
		// The icon is not set at once, so the loop sleeps and runs queued UI work until it is, for
		// up to 5 s.
		for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertNotNull(icon.getDrawable());

		list.performItemClick(null, 3, 0);
		// The "more" marker is removed and page two is added; its last row is news, so page two
		// brought two items and no marker.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("图书馆延长周末开放时间", title(list, 4));

		// Row 0 is news, so its click starts NewsWebView with its id-built address and the feed's
		// title.
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf((android.app.Activity) list.getContext())
				.getNextStartedActivity();
		assertEquals(NewsWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/news/101", page.getStringExtra("url"));
		assertEquals("头条", page.getStringExtra("title"));
		assertEquals("全长二十公里的新线路今天起载客运营，沿线设站十二座。", page.getStringExtra("shareContent"));
	}

	@Test
	public void emptyOrUnreachableFeedShowsAMessageRow() throws Exception {
		// A topList with no items and no "more" flag leaves only the empty-feed row.
		serve("list/77_1.json", "{\"topList\":[]}");
		ListView list = open("77");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("暂无新闻", title(list, 0));

		// Offline, the fetch is skipped and a toast shows; parsing then fails into the network
		// message row.
		offline();
		list = open("1000");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("网络不给力，请检查网络！", title(list, 0));
		assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Down at y 10, a first move to 30 for the interception check, then a move and release at toY;
	 * the header offset comes to (toY - 10) / 2.
	 */
	private void pull(View view, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void onlyAPullReleasedPastTheHeaderReloads() throws Exception {
		// An empty folder gives the first load nothing to parse, so the feed opens on the network
		// message row.
		serve();
		ListView list = open("1001");
		assertEquals("网络不给力，请检查网络！", title(list, 0));
		// Serves the samples again so the reload can succeed.
		NewsServer.start(new File("stubs/news"));
		View pullView = (View) list.getParent();

		// Offset 25 is expected to stay short of the header's height, so the release only hides
		// the header.
		pull(pullView, 60);
		assertEquals("网络不给力，请检查网络！", title(list, 0));
		// Offset 195 passes the header's height, so onRefresh reloads the feed, which has two
		// rows.
		pull(pullView, 400);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("图书馆延长周末开放时间", title(list, 0));
	}

	@Test
	public void secondActivityShowsItsTitleOverItsFeed() {
		SecondActivity second = Robolectric
				.buildActivity(SecondActivity.class, feed(String.valueOf(R.id.tv1), "国内")).setup().get();
		TextView title = (TextView) second.findViewById(R.id.secondTitle);
		assertEquals("国内", title.getText().toString());
		// The list is added beside the title, in the title's own parent.
		assertSame(title.getParent(), second.mPullListView.getParent());
		assertEquals(2, second.mPullListView.getListView().getAdapter().getCount());
	}

	@Test
	public void thirdActivityHandsItsExtrasOnOnEveryResume() {
		ActivityController<ThirdActivity> third = Robolectric.buildActivity(ThirdActivity.class, feed("1002", "推荐"))
				.setup();
		Intent intent = shadowOf(third.get()).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", intent.getStringExtra("linkId"));
		assertEquals("推荐", intent.getStringExtra("title"));
		// Another start is expected after pause and resume, not only on the first resume.
		third.pause().resume();
		assertNotNull(shadowOf(third.get()).getNextStartedActivity());
	}
}
