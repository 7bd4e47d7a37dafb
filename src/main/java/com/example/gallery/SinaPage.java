/*
 * Shows a mobile weather web page in a WebView that stays hidden while it loads, with a progress
 * dialog over it. After each page finishes, an injected script hides page elements and then calls
 * prompt. The chrome client catches that prompt and calls javascriptFinished, which posts message
 * 0 so the handler either loads a fixed weather page or reveals the view. The handler shows and
 * dismisses the dialog in response to message codes from the clients and from a 15-second timeout
 * runnable. The isshow flag and the static URL are shared across all these callbacks.
 */
package com.example.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.testgallary.R;

public class SinaPage extends Activity {
	private WebView webView;
	private ProgressDialog dialog;
	private Runnable runCallback;
	/**
	 * True from the moment a dialog is requested through message 1 until the handler dismisses it,
	 * so shouldOverrideUrlLoading does not request a second dialog.
	 */
	private boolean isshow = false;
	/**
	 * Static, so the value onPageFinished writes outlives this activity and a later onCreate
	 * reloads the last finished page.
	 */
	private static String URL = "http://w.sina.cn";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_sina);
		webView = (WebView) this.findViewById(R.id.wv_oauth);
		webView.setVisibility(View.INVISIBLE);
		// With no active connection nothing is loaded and the view stays invisible; only a toast
		// appears.
		if (getNetworkIsAvailable(this)){
			if(!this.isFinishing()) {
				handler.sendEmptyMessage(1);
				isshow = true;
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsPrompt(WebView view, String url, String message,
							String defaultValue, JsPromptResult result) {
						// Matches only the prompt fired at the end of the script injected in
						// onPageFinished; confirming and returning true stops the WebView from
						// showing a prompt dialog.
						if ("js2java".equals(message) && "javascriptFinished".equals(defaultValue)) {
							result.confirm();
							javascriptFinished();
							return true;
						}
						return super.onJsPrompt(view, url, message, defaultValue, result);
					}
				});
				webView.setHorizontalScrollBarEnabled(false);   
				webView.setHorizontalScrollbarOverlay(false); 
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						// Hidden on every start so a page is never seen before its elements are
						// hidden; only message 0 makes it visible.
						webView.setVisibility(View.INVISIBLE);
						// Treat the page as timed out if it has not finished loading after 15 seconds
						// from its latest start; an earlier start's timeout is dropped.
						handler.removeCallbacks(runCallback);
						runCallback = new Runnable() {
							@Override
							public void run() {
								System.out.println("当前加载进度------->"+webView.getProgress());
								// A page whose progress has reached 100 counts as loaded even if
								// the injected script never reported back.
								if (webView.getProgress() < 100) {
									Log.d("testTimeout","timeout...........");
									Message m = new Message();
									m.what = 100;
									handler. sendMessage(m);
								}
							}
						};
						handler.postDelayed(runCallback, 15000);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						webView.setVisibility(View.INVISIBLE);
						// Every link is loaded here, so the network is checked again on each
						// navigation; when offline, message 101 drops the dialog and stops
						// loading.
						if(getNetworkIsAvailable(SinaPage.this)){
							view.loadUrl(url);
						}else{
							Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(101);
						}
						if(!isshow){
							handler.sendEmptyMessage(1);
							isshow = true;
						}
						return true;
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						webView.setVisibility(View.INVISIBLE);
						try {
							System.out.println("-------->url = "+url);
							// Message 0 compares this value with the root address to decide
							// whether to redirect.
							URL = url;
							// Hide unwanted page elements, then notify the app through a js2java prompt
							view.loadUrl("javascript:(function(){var sum=1;var _el = document.getElementsByTagName('div');for (var i=0; i<_el.length; i++ ) {if (_el[i].className=='footer'||_el[i].className=='nav2'||_el[i].className=='bar3'||_el[i].className=='n2'||_el[i].className=='n1'||_el[i].className=='ss') {_el[i].style.display='none';} else if (_el[i].className=='barw') {sum++;}if(sum>2){_el[i].style.display='none'}};var array = document.getElementsByTagName('a');for(var i=0;i<array.length;i++) {var em = array[i];if(em.innerText=='查看未来天气详情'||em.innerText=='生活指数') {em.style.display='none';}if(em.innerText=='国际'||em.innerText=='新浪天气') {em.parentElement.style.display='none';}}prompt('js2java','javascriptFinished')})()");
						} catch (Throwable e) {
						}
					}
					@Override
					public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
						// Only a toast; the dialog and any pending timeout are left as they are.
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				webView.loadUrl(URL);
			}
		}else{
			Toast.makeText(getApplicationContext(), "网络不可用，请打开网络后重试" , Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the loading dialog, then steps back through WebView history;
			// otherwise the default handling applies.
			if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
				return true;
			}else if(webView.canGoBack()){
				webView.goBack();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancelling the runnable keeps the pending timeout from hiding and stopping a page that is
	 * already shown.
	 */
	public void javascriptFinished() {
		handler.sendEmptyMessage(0);
		handler.removeCallbacks(runCallback);
	}

	/**
	 * Message codes: 0 page scripted, 1 show loading dialog, 100 load timed out, 101 navigation
	 * while offline.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The redirected load passes through onPageFinished again, so message 0 arrives a
				// second time with the new URL and then shows the view.
				if(URL.equals("http://w.sina.cn/")){
					webView.loadUrl("http://weather1.sina.cn/?city=%E7%9F%B3%E5%AE%B6%E5%BA%84&cf=c&vt=4");
					System.out.println("手动重定向");
				}else{
					System.out.println("显示页面");
					webView.setVisibility(View.VISIBLE);
					if(dialog != null && dialog.isShowing() && !isFinishing()){
		                dialog.dismiss();
		                isshow = false;
					}
				}
				break;
			case 1:
				if (!isFinishing()){
					if(getNetworkIsAvailable(SinaPage.this)){
					// Touching outside does not close it; cancelling it steps the WebView back a
					// page when history allows.
					dialog = ProgressDialog.show(SinaPage.this, null, "正在为您加载...",true);
	                dialog.setCanceledOnTouchOutside(false);
	                dialog.setCancelable(true);
	                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                    @Override
	                    public void onCancel(DialogInterface dialog) {
	                        if (webView.canGoBack()) {
	                        	webView.goBack();
	                        }
	                    }
	                });	
					}
				}
				break;
			case 100:
				// Posted only by the timeout runnable, so the unfinished page is abandoned and
				// stays hidden.
				webView.setVisibility(View.INVISIBLE);
				webView.stopLoading();
				if(dialog != null && dialog.isShowing()){
	                dialog.dismiss();
	                isshow = false;
				}
				break;
			case 101:
				if(dialog != null && dialog.isShowing() && !isFinishing()){
	                dialog.dismiss();
	                isshow = false;
	                webView.stopLoading();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
            isshow = false;
		}
		// Stops a pending timeout from posting message 100 after the activity is gone.
		handler.removeCallbacks(runCallback);
		super.onDestroy();
	}

    /**
     * True only when an active network exists and is connected; roaming does not change the
     * result.
     */
    public  boolean getNetworkIsAvailable(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo aActiveNI = conMan.getActiveNetworkInfo();

        if (aActiveNI != null && aActiveNI.isConnected()) {
            if (aActiveNI.isRoaming()) return true;
            return true;
        } else
            return false;
    }

}
