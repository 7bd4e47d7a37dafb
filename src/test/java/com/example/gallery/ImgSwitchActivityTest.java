/*
 * Drives ImgSwitchActivity under Robolectric against NewsServer data and its "mynews" shared
 * preferences. It covers the picture gallery fed from the topic feed or its cached topicJson, the
 * tiles laid out from the tvSet preference, the tile long-press popup and the back key. Tests seed
 * preferences before start(), so the activity reads them during setup. They then inspect views,
 * preference values and the intents the shadow activity recorded.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.testgallary.R;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ImgSwitchActivityTest extends AppTestBase {

	/**
	 * Writes to the same "mynews" file the activity reads; commit() writes synchronously, so the
	 * value is in place before the next start().
	 */
	private void prefs(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mynews", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * An absent key comes back as "" rather than null, so assertions can call contains() or
	 * equals() on it directly.
	 */
	private String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mynews", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	private ImgSwitchActivity start() {
		// setup() runs create, start, resume and visible; the idle after it lets work posted from
		// those callbacks run before the test looks at views.
		ImgSwitchActivity activity = Robolectric.buildActivity(ImgSwitchActivity.class).setup().get();
		idle(100);
		return activity;
	}

	private int dots(ImgSwitchActivity activity) {
		// One indicator button per gallery item: 3 for the served feed, 1 for a single cached item
		// or for the placeholder.
		return ((RadioGroup) activity.findViewById(R.id.galleryRaidoGroup)).getChildCount();
	}

	private String galleryTitle(ImgSwitchActivity activity) {
		return ((TextView) activity.findViewById(R.id.imgTitle)).getText().toString();
	}

	@Test
	public void galleryShowsTopicNewsAdvancesAndOpensThem() throws Exception {
		ImgSwitchActivity activity = start();
		assertEquals("新城区地铁线路今日开通", galleryTitle(activity));
		assertEquals(3, dots(activity));
		assertTrue(pref("topicJson").contains("本市举办秋季马拉松比赛"));
		// A second activity, destroyed at once, shows whether destroying stops that activity's own
		// auto-advance messages.
		ImgSwitchActivity closed = Robolectric.buildActivity(ImgSwitchActivity.class).setup().destroy().get();

		// The auto-advance timer runs on real time, and stops with its activity.
		Thread.sleep(6200);
		// After more than six seconds of real time, the destroyed activity's handler must hold no
		// pending message 0.
		assertFalse(closed.handler_gallery.hasMessages(0));
		// Idling the looper then delivers the live activity's advance, moving it to the second
		// item; its indicator with id 1 becomes checked.
		idle(1000);
		assertEquals("本市举办秋季马拉松比赛", galleryTitle(activity));
		assertEquals(1, ((RadioGroup) activity.findViewById(R.id.galleryRaidoGroup)).getCheckedRadioButtonId());

		Gallery gallery = (Gallery) activity.findViewById(R.id.myGallery);
		// In a three-item feed, position 4 is expected to open the item at index 1 (4 mod 3),
		// which is the one showing after the advance.
		gallery.performItemClick(gallery.getSelectedView(), 4, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/news/102", intent.getStringExtra("url"));
		assertEquals("http://127.0.0.1:18080/news/102", intent.getStringExtra("shareUrl"));
		assertEquals("本市举办秋季马拉松比赛", intent.getStringExtra("shareTitle"));
	}

	@Test
	public void offlineGalleryUsesTheCacheElseThePlaceholder() {
		offline();
		// Offline, the gallery is expected to be built from this cached topicJson rather than
		// fetched.
		prefs("topicJson", "{\"topList\":[{\"id\":\"7\",\"title\":\"缓存新闻\",\"pic\":\"\"}]}");
		ImgSwitchActivity activity = start();
		assertEquals("缓存新闻", galleryTitle(activity));
		assertEquals(1, dots(activity));

		// With the cache emptied as well, a single placeholder item remains.
		prefs("topicJson", "");
		assertEquals(1, dots(start()));
	}

	@Test
	public void failedFetchOnlineGetsThePlaceholder() {
		// Stopping the server makes the fetch fail while the device is not marked offline.
		NewsServer.stop();
		ImgSwitchActivity activity = start();
		assertEquals(1, dots(activity));
	}

	@Test
	public void tilesFollowTvSetAndOpenTheirScreens() {
		// tvSet lists tile indices separated by commas. 0,3,14 picks tv1, tv4 and tv15; three
		// tiles fill only the first row, col01, so no col02 exists.
		prefs("tvSet", "0,3,14");
		ImgSwitchActivity activity = start();
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.col01);
		assertEquals(R.id.tv1, row.getChildAt(0).getId());
		assertEquals(R.id.tv4, row.getChildAt(1).getId());
		assertEquals(R.id.tv15, row.getChildAt(2).getId());
		assertNull(activity.findViewById(R.id.col02));

		activity.findViewById(R.id.tv4).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
		// tv4 opens SecondActivity with its label as the title and its view id, as text, as
		// linkId.
		assertEquals("财经", intent.getStringExtra("title"));
		assertEquals(String.valueOf(R.id.tv4), intent.getStringExtra("linkId"));

		activity.findViewById(R.id.tv15).performClick();
		// tv15 opens EditMyStockView instead of a news list.
		assertEquals(EditMyStockView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A first back press is expected only to show the press-again toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	private PopupWindow longPress(ImgSwitchActivity activity, int tile) {
		// The long press opens the tile menu; the application shadow's latest popup window is that
		// menu.
		activity.findViewById(tile).performLongClick();
		idle(100);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void tilePopupDeletesOrdersAndClosesOnATouchAbove() {
		ImgSwitchActivity activity = start();
		View tv2 = activity.findViewById(R.id.tv2);
		// Deleting tv2 (index 1) rewrites tvSet without 1 and detaches the view, so tv3 moves up
		// to slot 1 of col01.
		longPress(activity, R.id.tv2).getContentView().findViewById(R.id.tvdelete).performClick();
		assertEquals("0,2,3,4,5,6,7,8,9,10,11,12,13,14", pref("tvSet"));
		assertNull(tv2.getParent());
		assertEquals(R.id.tv3, ((ViewGroup) activity.findViewById(R.id.col01)).getChildAt(1).getId());

		longPress(activity, R.id.tv3).getContentView().findViewById(R.id.tvorder).performClick();
		assertEquals(EditMyStockView.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		PopupWindow popup = longPress(activity, R.id.tv3);
		View menu = popup.getContentView();
		// A positive top leaves room above pop_layout; a touch ending one pixel above it lands
		// outside the menu and dismisses the popup.
		int top = menu.findViewById(R.id.pop_layout).getTop();
		assertTrue(top > 0);
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top - 1, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void deletingTheLastTileRestoresTheDefault() {
		// With only index 1 stored, deleting tv2 empties the set, so Const.defaultTvSet is written
		// back and the full layout returns, with tv15 third in col05.
		prefs("tvSet", "1");
		ImgSwitchActivity activity = start();
		longPress(activity, R.id.tv2).getContentView().findViewById(R.id.tvdelete).performClick();
		assertEquals(Const.defaultTvSet, pref("tvSet"));
		assertEquals(R.id.tv15, ((ViewGroup) activity.findViewById(R.id.col05)).getChildAt(2).getId());
	}
}
