/*
 * Shows the "more" page: four rows open a web view page with an address from configuration, and a
 * fifth compares the app's configured version with one fetched from a server. All addresses and
 * the local version are static constants read from the init resource bundle. The version check
 * fetches and parses a JSON answer off the UI thread. It then either hands over to the update
 * manager or shows a dialog saying the version is current. Pressing back twice within two seconds
 * ends the process.
 */
package com.example.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.testgallary.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainMoreActivity extends Activity implements View.OnClickListener {

	/**
	 * These values are read once, when the class loads, so a change to the init bundle takes
	 * effect only in a new process.
	 */
	private static final String mainMoreCall = StringUtils.getResourceBundleString("init", "main_more_call");
	private static final String mainMoreLaw = StringUtils.getResourceBundleString("init", "main_more_law");
	private static final String mainMoreIdea = StringUtils.getResourceBundleString("init", "main_more_idea");
	private static final String mainMoreHelp = StringUtils.getResourceBundleString("init", "main_more_help");
	private static final String mainMoreReg = StringUtils.getResourceBundleString("init", "main_more_reg");
	
	private static final String newsVersion = StringUtils.getResourceBundleString("init", "news_version");
	private static final String newsVersionUrl = StringUtils.getResourceBundleString("init", "news_version_url");
	
	RelativeLayout relativeMoreCall;
	RelativeLayout relativeMoreLaw;
	RelativeLayout relativeMoreIdea;
	RelativeLayout relativeMoreHelp;
	RelativeLayout relativeMoreVersion;
	
	private UpdateManager mUpdateManager;
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		relativeMoreCall = (RelativeLayout) findViewById(R.id.layout_call);
		relativeMoreLaw = (RelativeLayout) findViewById(R.id.layout_law);
		relativeMoreIdea = (RelativeLayout) findViewById(R.id.layout_idea);
		relativeMoreHelp = (RelativeLayout) findViewById(R.id.layout_help);
		relativeMoreVersion = (RelativeLayout) findViewById(R.id.layout_version);
		
		relativeMoreCall.setOnClickListener(this);
		relativeMoreLaw.setOnClickListener(this);
		relativeMoreIdea.setOnClickListener(this);
		relativeMoreHelp.setOnClickListener(this);
		relativeMoreVersion.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The four web rows send the same three extras and differ only in url and title; flag is
		// always the string 1 here.
		case R.id.layout_call:
			intent.putExtra("url", MainMoreActivity.mainMoreCall);//mainMoreCall网址，在init配置
			intent.putExtra("title", "联系我们");
			intent.putExtra("flag", "1");
			intent.setClass(this, NewsWebView.class);
			startActivity(intent);
			break;
		case R.id.layout_law:
			intent.putExtra("url", MainMoreActivity.mainMoreLaw);//mainMoreLaw网址，在init配置
			intent.putExtra("title", "法律声明");
			intent.putExtra("flag", "1");
			intent.setClass(this, NewsWebView.class);
			startActivity(intent);
			break;
		case R.id.layout_idea:
			// 意见反馈
			intent.putExtra("url", MainMoreActivity.mainMoreIdea);//mainMoreIdea网址，在init配置
			intent.putExtra("title", "意见反馈");
			intent.putExtra("flag", "1");
			intent.setClass(this, NewsWebView.class);
			startActivity(intent);
			break;
		case R.id.layout_help:
			// 网站帮助
			intent.putExtra("url", MainMoreActivity.mainMoreHelp);//mainMoreHelp网址，在init配置
			intent.putExtra("title", "网站帮助");
			intent.putExtra("flag", "1");
			intent.setClass(this, NewsWebView.class);
			startActivity(intent);
			break;
		case R.id.layout_version:
			// The request runs on its own thread, and its answer is handled on the UI thread.
			new Thread() {
				public void run() {
					final String version = getVersionFromRemote(MainMoreActivity.newsVersionUrl);
					runOnUiThread(new Runnable() {
						public void run() {
							// Both sides are trimmed before comparing. A failed request yields an
							// empty string, which counts as different unless the configured
							// version also trims to empty, so a network failure leads to the
							// update check rather than the up-to-date dialog.
							if (!MainMoreActivity.newsVersion.trim().equals(version.trim())) {
								mUpdateManager = new UpdateManager(MainMoreActivity.this);
								mUpdateManager.checkUpdateInfo();
							} else {
								new AlertDialog.Builder(MainMoreActivity.this)
								.setTitle("版本信息")
								.setMessage("当前版本已是最新版本\n当前版本："
										+ MainMoreActivity.newsVersion).setPositiveButton("确定", null).show();
							}
						}
					});
				}
			}.start();
			break;
		}
	}
	
	static String getVersionFromRemote(String mUrl) {
		// Each call makes a new client and shuts its connection manager down in finally, whether
		// the request succeeds or throws. Only a 200 answer is read; any other status or exception
		// leaves the empty string as the result.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet(mUrl);
		String retVersion = "";
		try {
			HttpResponse response = httpClient.execute(getMethod);// 发起GET请求
			Log.i("TAG", "获取数据：" + mUrl);
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				retVersion = analysisJson(strResult);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return retVersion;
	}

	// 解析json
	private static String analysisJson(String retJson) {
		// The answer must be a JSON object with a version key. A top-level array fails the cast
		// and a missing key makes get throw, and both give the empty string. A number becomes
		// text, so {"version":2} gives 2.
		JSONTokener jsonParser = new JSONTokener(retJson);
		String retversion = "";
		try {
			JSONObject one = (JSONObject) jsonParser.nextValue();
			retversion = one.get("version").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retversion;
	}
	
	// 点击两次退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// With exitTime at 0, a press at 10000 ms shows the toast and sets exitTime to 10000.
			// A second press at 11500 ms is 1500 ms later, so the activity finishes and the
			// process exits; a gap of exactly 2000 ms also counts as the second press.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes every back press, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
