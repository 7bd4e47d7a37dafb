/*
 * Shows the "title" extra and loads "url" in a WebView with JavaScript on. With a "shareUrl"
 * extra, the share control sends shareTitle as the subject and shareContent plus the URL as plain
 * text through a chooser; without one the control is hidden.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.testgallary.R;

/**
 * A news or info page: its title over a WebView on "url"; a share control when the share extras
 * are given.
 */
public class NewsWebView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		final Intent data = getIntent();
		((TextView) findViewById(R.id.webTitle)).setText(data.getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(data.getStringExtra("url"));

		View share = findViewById(R.id.web_trun);
		// The early return leaves the hidden control without a listener.
		if (data.getStringExtra("shareUrl") == null) {
			share.setVisibility(View.GONE);
			return;
		}
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, data.getStringExtra("shareTitle"));
				intent.putExtra(Intent.EXTRA_TEXT,
						data.getStringExtra("shareContent") + " " + data.getStringExtra("shareUrl"));
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
	}
}
