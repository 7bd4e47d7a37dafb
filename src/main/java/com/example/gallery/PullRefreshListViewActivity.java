/*
 * Shows a PullToRefreshListView filled from the feed of the linkId extra. loadFirstPage resets the
 * list, adapter and page count, then loadNextPage asks for page + 1, appends its items and closes
 * the list with at most one marker row. A click on the "more" marker loads the next page, and a
 * click on a news row opens NewsWebView with URLs built from its id. Subclasses reach
 * mPullListView to place the list in their own layout.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news feed of the "linkId" extra, a page at a time: a "more" row fetches the next page while
 * the server has one, a "message" row stands for an empty or failed feed, pulling down reloads.
 */
public class PullRefreshListViewActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Prefixes read from the "init" resource bundle, each completed with a feed name, a picture
	 * name or an item id.
	 */
	private static final String newsListUrl = StringUtils.getResourceBundleString("init", "news_list_url");
	private static final String topicImgUrl = StringUtils.getResourceBundleString("init", "topic_img_url");
	private static final String topicNewsContent = StringUtils.getResourceBundleString("init", "news_content");
	private static final String share_url = StringUtils.getResourceBundleString("init", "share_url");

	protected PullToRefreshListView mPullListView;
	private List<NewsBean> newsList;
	private MyImageAndTextListAdapter adapter;
	private String linkId;
	private String title;
	/**
	 * Count of pages loaded; the next request names page + 1, so the first file is linkId_1.json.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linkId = getIntent().getStringExtra("linkId");
		title = getIntent().getStringExtra("title");
		mPullListView = new PullToRefreshListView(this);
		mPullListView.getListView().setOnItemClickListener(this);
		mPullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadFirstPage();
				// The fetch runs synchronously, so by this call the new first page is in and the
				// header can close.
				mPullListView.onPullDownRefreshComplete();
			}
		});
		setContentView(mPullListView);
		loadFirstPage();
	}

	private void loadFirstPage() {
		// A new adapter, since MyImageAndTextListAdapter keeps the rows it built by position.
		newsList = new ArrayList<NewsBean>();
		adapter = new MyImageAndTextListAdapter(this, newsList);
		mPullListView.getListView().setAdapter(adapter);
		// Set before loadNextPage, which raises it to 1 on success.
		page = 0;
		loadNextPage();
	}

	/** Requests run on the UI thread, as in the rest of the app. */
	private void loadNextPage() {
		// Marker rows alone have a null id. The old marker is dropped, so "more" does not stay in
		// the middle once the next page is added.
		if (newsList.size() > 0 && newsList.get(newsList.size() - 1).getId() == null)
			newsList.remove(newsList.size() - 1);
		String json = null;
		if (Const.checkNetWorkStatus(this))
			json = getFeedJson(newsListUrl + linkId + "_" + (page + 1) + ".json");
		else
			Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_LONG).show();
		try {
			// Offline, json stays null, and a failed fetch also gives null. Building the
			// JSONObject then throws, so both cases end in the message row of the catch.
			JSONObject jo = new JSONObject(json);
			JSONArray jsonArray = jo.getJSONArray("topList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				NewsBean nb = new NewsBean();
				nb.setId(jsonObject.getString("id"));
				nb.setTitle(jsonObject.getString("title"));
				nb.setContent(jsonObject.getString("content"));
				String pic = jsonObject.getString("pic");
				// An empty pic stays empty; any other pic becomes a full address under
				// topicImgUrl.
				nb.setImage(pic.equals("") ? "" : topicImgUrl + pic);
				newsList.add(nb);
			}
			// Raised only after every item parsed, so a page that fails to parse is asked for
			// again next time.
			page++;
			// optBoolean gives false when "more" is absent, so a missing flag ends the feed.
			if (jo.optBoolean("more"))
				newsList.add(rowOf("more", "加载更多"));
			else if (newsList.size() == 0)
				newsList.add(rowOf("message", "暂无新闻"));
		} catch (Exception e) {
			e.printStackTrace();
			// Appended after any rows already shown, so earlier pages stay.
			newsList.add(rowOf("message", "网络不给力，请检查网络！"));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a marker row: the kind goes in image and id stays null, which is how loadNextPage and
	 * onItemClick tell it from news.
	 */
	private NewsBean rowOf(String kind, String text) {
		NewsBean nb = new NewsBean();
		nb.setImage(kind);
		nb.setTitle(text);
		return nb;
	}

	/**
	 * Gives the body only for status 200; any other status or any exception gives null.
	 */
	private String getFeedJson(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200)
				return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsBean nb = newsList.get(position);
		// A news row's image holds either "" or a full address, and the message marker holds
		// "message", so only the "more" marker matches.
		if (nb.getImage().equals("more")) {
			loadNextPage();
		} else if (nb.getId() != null) {
			Intent intent = new Intent();
			// The page address is the content prefix plus the row id; the share address is built
			// the same way.
			intent.putExtra("url", topicNewsContent + nb.getId());
			intent.putExtra("title", title);
			intent.putExtra("shareUrl", share_url + nb.getId());
			intent.putExtra("shareTitle", nb.getTitle());
			intent.putExtra("shareContent", nb.getContent());
			intent.setClass(this, NewsWebView.class);
			startActivity(intent);
		}
	}
}
