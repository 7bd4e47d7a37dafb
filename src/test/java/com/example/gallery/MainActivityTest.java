/*
 * Checks MainActivity's tab host: the five tab specs and their intents, the bottom radio bar that
 * switches both tab and header title, the offline guard on switching, the weather button and the
 * update check at start. Tab intents are read from the TabHost shadow's spec for each tag, without
 * starting the tab activities.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.testgallary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	private Intent tabIntent(MainActivity main, String tag) {
		// Returns the intent a tab spec was given as its content, looked up by the tab's tag.
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	@Test
	public void startBuildsFiveTabsAndChecksForAnUpdate() throws Exception {
		// A served version of 2.0 is newer than the app's, so the check at start should show an
		// alert dialog once its background answer arrives; await polls until then.
		serve("version.json", "{\"version\":\"2.0\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(ImgSwitchActivity.class.getName(), tabIntent(main, "home").getComponent().getClassName());
		String[] tags = { "headline", "search", "recommend" };
		// The three feed tabs share one activity class and differ only by linkId, which is 1000
		// plus their order: headline 1000, search 1001, recommend 1002.
		for (int i = 0; i < tags.length; i++) {
			Intent feed = tabIntent(main, tags[i]);
			assertEquals(PullRefreshListViewActivity.class.getName(), feed.getComponent().getClassName());
			assertEquals(String.valueOf(1000 + i), feed.getStringExtra("linkId"));
		}
		assertEquals(MainMoreActivity.class.getName(), tabIntent(main, "more").getComponent().getClassName());
		assertEquals("更多", tabIntent(main, "more").getStringExtra("title"));
		assertNotNull(await(ShadowAlertDialog::getLatestAlertDialog));
	}

	@Test
	public void bottomBarSwitchesTabAndTitleOnlyOnline() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = main.getTabHost();
		TextView title = (TextView) main.findViewById(R.id.img_netease_top);

		main.findViewById(R.id.radio_recommend).performClick();
		assertEquals("推荐", title.getText().toString());
		assertEquals("recommend", tabHost.getCurrentTabTag());

		// Once offline, a tap on the bar only shows the network toast; the tab and title stay on
		// recommend.
		offline();
		main.findViewById(R.id.radio_more).performClick();
		assertEquals("网络不给力，请检查网络！", ShadowToast.getTextOfLatestToast());
		assertEquals("推荐", title.getText().toString());
		assertEquals("recommend", tabHost.getCurrentTabTag());
	}

	@Test
	public void weatherButtonOpensSinaPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.my_weather).performClick();
		assertEquals(SinaPage.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
