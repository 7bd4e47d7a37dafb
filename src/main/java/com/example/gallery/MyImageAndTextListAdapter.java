/*
 * Builds list rows for news items, choosing among four layouts by the item's image string and
 * loading pictures in the background. Picture and text-only rows are kept in a map keyed by
 * position and returned as-is on later calls. Because of this, convertView is never used, and such
 * a row keeps the content it had when first built.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testgallary.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyImageAndTextListAdapter extends ArrayAdapter<NewsBean> {

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public MyImageAndTextListAdapter(Activity context, List<NewsBean> newsList) {
		super(context, 0, newsList);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = viewMap.get(position);
		Resources res = getContext().getResources();

		// 获取该行的模型
		NewsBean newsBean = this.getItem(position);
		if (rowView == null) {
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();

			// 通过inflater从XML加载布局信息
			if (newsBean.getImage().toUpperCase().indexOf("JPG") > 0
					|| newsBean.getImage().toUpperCase().indexOf("PNG") > 0
					|| newsBean.getImage().toUpperCase().indexOf("GIF") > 0) {
				rowView = inflater.inflate(R.layout.news_row, null);
			} else if (newsBean.getImage().equals("more")) {
				rowView = inflater.inflate(R.layout.news_row_more, null);

				TextView textView = (TextView) rowView
						.findViewById(R.id.sItemTitle);
				textView.setText(newsBean.getTitle());

				// The more and message rows return before the map put, so they are inflated again
				// on every call.
				return rowView;
			} else if (newsBean.getImage().equals("message")) {
				rowView = inflater.inflate(R.layout.news_row_message, null);

				TextView textView = (TextView) rowView
						.findViewById(R.id.sItemTitle);
				textView.setText(newsBean.getTitle());

				return rowView;
			} else {
				rowView = inflater.inflate(R.layout.news_row_nopic, null);
			}

			// 标题在行中显示
			TextView textView = (TextView) rowView.findViewById(R.id.sItemTitle);
			textView.setText(newsBean.getTitle());

			// 内容在行中显示
			TextView textViewVContent = (TextView) rowView
					.findViewById(R.id.sItemInfo);
			String content = newsBean.getContent();
			textViewVContent.setText(content);

			if (newsBean.getImage().toUpperCase().indexOf("JPG") > 0
					|| newsBean.getImage().toUpperCase().indexOf("PNG") > 0
					|| newsBean.getImage().toUpperCase().indexOf("GIF") > 0) {
				final ImageView imageView = (ImageView) rowView
						.findViewById(R.id.sItemIcon);
				// 启用异步线程加载图片
				imageLoader.loadDrawable(res, newsBean.getImage(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
							}
						});
			}
			// 将rowView放入对应的Map中
			viewMap.put(position, rowView);
		}
		// 返回rowView对象
		return rowView;
	}

	/**
	 * Turns full-width characters into half-width ones: the ideographic space 12288 becomes 32,
	 * and codes 65281 to 65374 move down by 65248, so the full-width exclamation mark 65281
	 * becomes 33. Every other character is left as is.
	 */
	private String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) { // 全角空格为12288，半角空格为32
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
