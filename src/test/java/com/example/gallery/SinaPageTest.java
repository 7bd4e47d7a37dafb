/*
 * Checks SinaPage's WebView flow without real loading: the test calls the WebView's client
 * callbacks itself. A progress dialog covers the hidden view while the first page hands over to a
 * weather page. Only the script's prompt answer from that second page reveals the view and
 * dismisses the dialog. A timer closes the dialog 15 seconds after the latest page start, and
 * starting offline shows a toast.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.example.testgallary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SinaPageTest extends AppTestBase {

	/** Stands in for a page load: the page finishes, then its script answers the prompt. */
	private void pageLoads(WebView webView, String url) {
		ShadowWebView shadow = shadowOf(webView);
		shadow.getWebViewClient().onPageFinished(webView, url);
		// A prompt with message js2java and default value javascriptFinished is the page script's
		// signal that it is done; the result's listener ignores any reply.
		shadow.getWebChromeClient().onJsPrompt(webView, url, "js2java", "javascriptFinished",
				new JsPromptResult(result -> {}));
		idle(0);
	}

	@Test
	public void pageStaysHiddenBehindTheDialogUntilItsScriptAnswers() {
		SinaPage page = Robolectric.buildActivity(SinaPage.class).setup().get();
		idle(0);
		WebView webView = (WebView) page.findViewById(R.id.wv_oauth);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.INVISIBLE, webView.getVisibility());

		pageLoads(webView, "http://w.sina.cn/");
		// After the first page, the activity loads the weather url itself and keeps the dialog up.
		assertEquals("http://weather1.sina.cn/?city=%E7%9F%B3%E5%AE%B6%E5%BA%84&cf=c&vt=4",
				shadowOf(webView).getLastLoadedUrl());
		assertTrue(dialog.isShowing());

		pageLoads(webView, "http://weather1.sina.cn/?city=%E7%9F%B3%E5%AE%B6%E5%BA%84&cf=c&vt=4");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pageTimesOut15SecondsAfterItsLatestStart() {
		SinaPage page = Robolectric.buildActivity(SinaPage.class).setup().get();
		idle(0);
		WebView webView = (WebView) page.findViewById(R.id.wv_oauth);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// First start at 0 s. The second start at 10 s restarts the timer, so at 16 s the dialog
		// still shows, and at 26 s, 16 s after the restart, it has closed.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://w.sina.cn/", null);
		idle(10000);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://weather1.sina.cn/", null);
		idle(6000);
		assertTrue(dialog.isShowing());
		idle(10000);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void offlineShowsTheToast() {
		offline();
		// Offline, setup alone is enough to show the network toast.
		Robolectric.buildActivity(SinaPage.class).setup();
		assertEquals("网络不可用，请打开网络后重试", ShadowToast.getTextOfLatestToast());
	}
}
