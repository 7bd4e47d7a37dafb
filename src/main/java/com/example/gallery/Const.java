/*
 * Holds parallel tables for the home tiles: fifteen view ids, fifteen drawables, fifteen back
 * drawables and fifteen titles share one index, while the six row ids stand apart. A network check
 * sits beside them.
 */
package com.example.gallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.testgallary.R;

/**
 * The home tiles' ids, rows, colours and titles, indexed alike, and the network check.
 */
public class Const {

	public static final int[] idarr = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7,
			R.id.tv8, R.id.tv9, R.id.tv10, R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15 };

	public static final int[] colarr = { R.id.col01, R.id.col02, R.id.col03, R.id.col04, R.id.col05, R.id.col06 };

	public static final int[] colorarr = { R.drawable.tv1, R.drawable.tv2, R.drawable.tv3, R.drawable.tv4,
			R.drawable.tv5, R.drawable.tv6, R.drawable.tv7, R.drawable.tv8, R.drawable.tv9, R.drawable.tv10,
			R.drawable.tv11, R.drawable.tv12, R.drawable.tv13, R.drawable.tv14, R.drawable.tv15 };

	/**
	 * Same order and length as colorarr, so index i picks tile i's back drawable.
	 */
	public static final int[] colorBackarr = { R.drawable.tvb1, R.drawable.tvb2, R.drawable.tvb3, R.drawable.tvb4,
			R.drawable.tvb5, R.drawable.tvb6, R.drawable.tvb7, R.drawable.tvb8, R.drawable.tvb9, R.drawable.tvb10,
			R.drawable.tvb11, R.drawable.tvb12, R.drawable.tvb13, R.drawable.tvb14, R.drawable.tvb15 };

	// A tile's click sends its view id as the linkId of its feed.
	public static final int[] linkarr = idarr;

	public static final String[] textarr = { "国内", "国际", "社会", "财经", "科技", "体育", "娱乐", "汽车", "房产",
			"教育", "健康", "旅游", "军事", "文化", "编辑" };

	/**
	 * Every tile index from 0 to 14, comma-separated, in table order; EditMyStockViewTest saves it
	 * as "tvSet" the way a first start leaves it.
	 */
	public static final String defaultTvSet = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14";

	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null.
		NetworkInfo info = conMan.getActiveNetworkInfo();
		// A null info counts as offline, so callers need no null check of their own.
		return info != null && info.isConnected();
	}
}
