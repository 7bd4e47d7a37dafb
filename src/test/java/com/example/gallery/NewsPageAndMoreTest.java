/*
 * Checks NewsWebView and MainMoreActivity. The web page takes its title and url from intent extras
 * and shares through a chooser built from the share extras, while a flag of "1" hides the share
 * button. The more screen opens fixed pages under the server's more folder and checks the version
 * in the background.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.testgallary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsPageAndMoreTest extends AppTestBase {

	@Test
	public void newsPageLoadsItsUrlAndSharesOnlyWithShareExtras() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18080/news/101").putExtra("title", "滚动新闻")
				.putExtra("shareUrl", "http://127.0.0.1:18080/news/101").putExtra("shareTitle", "地铁")
				.putExtra("shareContent", "新线路");
		NewsWebView page = Robolectric.buildActivity(NewsWebView.class, intent).setup().get();
		assertEquals("滚动新闻", ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
		assertEquals("http://127.0.0.1:18080/news/101",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		page.findViewById(R.id.web_trun).performClick();
		// The started activity is a chooser whose EXTRA_INTENT holds the send intent; that
		// intent's text is shareContent, a space, then shareUrl.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("地铁", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("新线路 http://127.0.0.1:18080/news/101", send.getStringExtra(Intent.EXTRA_TEXT));

		// The extras the more rows send: a url and flag "1" with no share extras, so the share
		// button is GONE.
		intent = new Intent().putExtra("url", "http://127.0.0.1:18080/more/law.html").putExtra("flag", "1");
		page = Robolectric.buildActivity(NewsWebView.class, intent).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.web_trun).getVisibility());
	}

	@Test
	public void moreRowsOpenTheirPagesAndTheVersionRowSaysLatest() throws Exception {
		MainMoreActivity more = Robolectric.buildActivity(MainMoreActivity.class).setup().get();
		int[] rows = { R.id.layout_call, R.id.layout_law, R.id.layout_idea, R.id.layout_help };
		String[] pages = { "call", "law", "idea", "help" };
		// Each row opens NewsWebView on more/<page>.html with flag "1", so none of those pages
		// offers sharing.
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			Intent intent = shadowOf(more).getNextStartedActivity();
			assertEquals(NewsWebView.class.getName(), intent.getComponent().getClassName());
			assertEquals("http://127.0.0.1:18080/more/" + pages[i] + ".html", intent.getStringExtra("url"));
			assertEquals("1", intent.getStringExtra("flag"));
		}

		more.findViewById(R.id.layout_version).performClick();
		// The request runs off the UI thread, so the tap returns before its answer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog reports the app as up to date and names version 1.0, the news_version value
		// from the init bundle.
		assertEquals("当前版本已是最新版本\n当前版本：1.0",
				shadowOf(await(ShadowAlertDialog::getLatestAlertDialog)).getMessage().toString());
	}
}
