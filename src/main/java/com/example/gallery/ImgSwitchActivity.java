/*
 * Shows a looping image carousel of topic news above a grid of coloured tile buttons. onCreate
 * reads the screen size, then init loads the news list (from the network, or offline from JSON
 * saved in the "mynews" preferences) and builds the carousel adapter and one indicator dot per
 * item. addEvn then wires selection and click listeners, and initNews lays the tiles out three per
 * row from the "tvSet" preference. autogallery starts a timer that advances the carousel every six
 * seconds. A long press on a tile opens a TvSetting popup whose actions can rewrite "tvSet" and
 * rebuild the grid.
 */
package com.example.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testgallary.R;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is itself the click and long-click listener for every tile shown. Both handlers map
 * the view id back to its index in idarr.
 */
public class ImgSwitchActivity extends Activity implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Read once from the "init" resource bundle when the class loads. A news id is appended to
	 * topicNewsContent and share_url, and an image file name is appended to topicImgUrl.
	 */
	private static final String topicNewsUrl = StringUtils.getResourceBundleString("init", "topic_news_url");
	private static final String topicImgUrl = StringUtils.getResourceBundleString("init", "topic_img_url");
	private static final String topicNewsContent = StringUtils.getResourceBundleString("init", "news_content");
	private static final String share_url = StringUtils.getResourceBundleString("init", "share_url");
	
	private Context context;

	private Gallery myGallery;

	private TextView imgTv;
	private RadioGroup gallery_points;
	private RadioButton[] gallery_point;
	private LayoutInflater inflater;
	private LinearLayout layout;

	/**
	 * These are parallel arrays indexed by tile index: idarr holds view ids, colorarr normal
	 * backgrounds, colorBackarr pressed backgrounds and textarr titles. colarr holds the row
	 * layout ids. The numbers stored in "tvSet" are indexes into these arrays.
	 */
	private int[] idarr = Const.idarr;
	private int[] colarr = Const.colarr;
	private int[] colorarr = Const.colorarr;
	private int[] colorBackarr = Const.colorBackarr;
	public int[] linkarr = Const.linkarr;
	private String[] textarr = Const.textarr;
	
	/**
	 * Set in onCreate before init. GalleryUrlAdapter needs screenWidth to size carousel images.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;
	TvSetting menuWindow;
	/**
	 * Id of the tile last long-pressed, read by the delete branch of itemsOnClick.
	 */
	private int tvSettingId = 0;
	/**
	 * After init this is non-null and holds at least one entry.
	 */
	List<NewsBean> topicNews;

	/**
	 * Time of the last back press, used by onKeyDown. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long exitTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.imgswitch);
		context = getApplicationContext();
		inflater = LayoutInflater.from(context);

		WindowManager wm = getWindowManager();
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();

		// init must run before addEvn, because the listeners index gallery_point and topicNews,
		// which init fills.
		init();

		addEvn();
		initNews();
		autogallery();
	}

	void init() {
		myGallery = (DetailGallery) this.findViewById(R.id.myGallery);
		gallery_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
		imgTv = (TextView) this.findViewById(R.id.imgTitle);
		// Alpha 85 of 255 gives a translucent black strip behind the title.
		imgTv.setBackgroundColor(Color.argb(85, 0x00, 0x00, 0x00));

		// Offline, the list comes from the JSON last saved by getTopicJson. If nothing was saved
		// or the text fails to parse, analysisJson returns an empty list.
		if (!Const.checkNetWorkStatus(context)) {
			
			SharedPreferences preferences = this.getSharedPreferences("mynews",
					MODE_PRIVATE);
			String json = preferences.getString("topicJson", "");
			topicNews = analysisJson(json);
		}else{
			topicNews = getTopicJson(topicNewsUrl);
		}
		// With no cached, parsable or fetched JSON, a single local placeholder entry is added,
		// so the dot array and the modulo in the listeners never work on an empty list.
		if(topicNews.size()==0){
			NewsBean nb1 = new NewsBean();
			// The "@" prefix plus a resource id marks a local drawable. GalleryUrlAdapter checks
			// only the first entry for "@".
			nb1.setImage("@" + R.drawable.topblack);
			topicNews.add(nb1);
		}

		List<String> netList = new ArrayList<String>();
		for (NewsBean nb : topicNews) {
			netList.add(nb.getImage());
		}
		// Shows the first title before any selection event arrives. The placeholder entry has no
		// title set.
		if(topicNews.size()>0)
			imgTv.setText(topicNews.get(0).getTitle());
		
		GalleryUrlAdapter urlAdaper = new GalleryUrlAdapter(netList, context);
		myGallery.setAdapter(urlAdaper);
		// One dot per news item. Each dot's id is set to its index, so check(id) in onItemSelected
		// picks the dot by position.
		gallery_point = new RadioButton[netList.size()];

		for (int i = 0; i < gallery_point.length; i++) {
			layout = (LinearLayout) inflater.inflate(R.layout.gallery_icon,
					null);
			gallery_point[i] = (RadioButton) layout
					.findViewById(R.id.gallery_radiobutton);
			gallery_point[i].setId(i);

			// Each dot is 10dp square. The margins set after setLayoutParams still apply, because
			// the same params object is changed.
			int wh = Tool.dp2px(context, 10);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(wh, wh);
			gallery_point[i].setLayoutParams(layoutParams);
			layoutParams.setMargins(4, 0, 4, 0);

			gallery_point[i].setClickable(false);

			// A view can have only one parent, so each dot is detached from its inflated wrapper
			// before being added to the radio group.
			layout.removeView(gallery_point[i]);
			gallery_points.addView(gallery_point[i]);
		}

	}

	void addEvn() {
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The adapter reports Integer.MAX_VALUE items, so position keeps growing. The
				// modulo maps it back to the list: with 3 items, position 7 checks dot 1 and shows
				// topicNews.get(1).
				gallery_points.check(gallery_point[position
						% gallery_point.length].getId());
				imgTv.setText(topicNews.get(position % gallery_point.length)
						.getTitle());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {

				// Offline, the click only shows a toast. Otherwise NewsWebView gets the content
				// URL (prefix plus item id), the share URL (share prefix plus id), and the item
				// title as both shareTitle and shareContent.
				if (!Const.checkNetWorkStatus(context))
					Toast.makeText(ImgSwitchActivity.this,
							"网络不给力，请检查网络！",
							Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent();
					String newsUrl = topicNewsContent
							+ topicNews.get(position % gallery_point.length)
									.getId();
					Log.i("TAG", "获取新闻内容：" + newsUrl);
					intent.putExtra("url", newsUrl);
					intent.putExtra("title", "滚动新闻");
					intent.putExtra("shareUrl", share_url + topicNews.get(position % gallery_point.length).getId());
					intent.putExtra("shareTitle",topicNews.get(position % gallery_point.length).getTitle());
					intent.putExtra("shareContent",topicNews.get(position % gallery_point.length).getTitle());
					intent.setClass(ImgSwitchActivity.this, NewsWebView.class);
					startActivity(intent);
				}
			}

		});
	}
	void initNews(){
		// "tvSet" is a comma-separated list of idarr indexes, in display order. When it is
		// missing, Const.defaultTvSet is saved and used.
		SharedPreferences preferences = this.getSharedPreferences("mynews",MODE_PRIVATE);
		String tvSet = preferences.getString("tvSet", "");
		LinearLayout firstContent=(LinearLayout) this.findViewById(R.id.firstContent);
		if(tvSet.equals("")){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tvSet", Const.defaultTvSet);
			editor.commit();
			tvSet = Const.defaultTvSet;
		}
		String[] tempArr = tvSet.split(",");
		// Every tile is looked up before any reparenting, so find caches each view while it is
		// still attached. Tiles detached later can then still be reached.
		for (int id : idarr)
			find(id);
		 ImageButton ib[] = new ImageButton[tempArr.length];
		 int i;
		 for(i=0;i<tempArr.length;i++){
			 // Each entry must parse as an int and be a valid index into idarr and colorarr.
			 int index = Integer.parseInt(tempArr[i]);
			 ib[i]=(ImageButton) find(idarr[index]);
			 ib[i].setBackgroundResource(colorarr[index]);
			 
			 ib[i].setOnClickListener(this);
			 ib[i].setOnLongClickListener(this);
		 }

		 // Every row is emptied first, so that tiles placed by an earlier call can be added again
		 // to a row.
		 for(i=0;i<colarr.length;i++){
			 LinearLayout ll = (LinearLayout) find(colarr[i]);
			 if(ll!=null)
				 ll.removeAllViews();
		 }
			
		 DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // three buttons per row
		 int line;
		 // This rounds the row count up: 7 tiles gives 7/3+1 = 3 rows, and 6 tiles gives 2 rows.
		 if(tempArr.length%3==0)
		 {
			 line = tempArr.length/3;
		 }
		 else{
			 line = tempArr.length/3 +1;
		 }
		 int j = 0;
		 for(i=0;i<colarr.length;i++){
			 LinearLayout ll = (LinearLayout) find(colarr[i]);
			 // Rows beyond the number needed are removed from firstContent; a later call with more
			 // buttons puts them back, in order, from the views kept by find.
			 if(i<line)
			 {
				 if(ll.getParent()==null)
					 firstContent.addView(ll);
				 LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)ll.getLayoutParams();
				 // Each shown row is made one third of the screen width tall.
				 lp.height=dm.widthPixels/3;

				 // The first slot gets left margin 0 and later slots get 1 px, leaving thin gaps
				 // between tiles. j counts filled slots, including blank fillers, and runs across
				 // rows.
				 if(j<ib.length){
					 ll.addView(ib[j]);
					 ((ViewGroup.MarginLayoutParams)ib[j].getLayoutParams()).leftMargin=0;
					 j++;
				 }
				 if(j<ib.length){
					 ViewGroup.MarginLayoutParams m3 = (ViewGroup.MarginLayoutParams)ib[j].getLayoutParams();
					 
					 m3.leftMargin=1;
					ll.addView(ib[j]);
					j++;
				 }
				 else{
					 // blank filler for an incomplete row
					 ImageButton ibnew = createImageButton();
					 ll.addView(ibnew);
					 ibnew.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					 ibnew.setBackgroundResource(R.drawable.white);
					 ibnew.setPadding(0, 0, 0, 0);
					 // With 7 tiles, the last row holds one tile; the slot-2 filler gets margin 1
					 // and the slot-3 filler keeps the zero margin of its new params. With 8
					 // tiles, only the slot-3 filler gets margin 1.
					 if(tempArr.length % 3==1)
						 ((ViewGroup.MarginLayoutParams)ibnew.getLayoutParams()).leftMargin=1;
					 j++;
				 }
				 
				 if(j<ib.length){
					 ((ViewGroup.MarginLayoutParams)ib[j].getLayoutParams()).leftMargin=1;
					ll.addView(ib[j]);
					j++;
				 }
				 else{
					 ImageButton ibnew = createImageButton();
					 ll.addView(ibnew);
					 ibnew.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
					 ibnew.setBackgroundResource(R.drawable.white);
					 ibnew.setPadding(0, 0, 0, 0);
					 if(tempArr.length % 3==2)
						 ((ViewGroup.MarginLayoutParams)ibnew.getLayoutParams()).leftMargin=1;
					 j++;
				 }
					
			 }
			 else{
				 firstContent.removeView(ll);
			 }
		 }
	}
	// Tiles and rows are kept from their first lookup, since initNews detaches those it doesn't show.
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * Caches the first non-null lookup per id and returns it even after the view is detached. A
	 * null result isn't kept, so it is retried on the next call.
	 */
	private View find(int id) {
		if (views.get(id) == null)
			views.put(id, findViewById(id));
		return views.get(id);
	}

	private ImageButton createImageButton(){
		return new ImageButton(this);
	}
	
	/**
	 * position comes from a linear search of idarr and stays 0 when no id matches. The pressed
	 * background is set before leaving, and onResume restores the normal colours on return. The
	 * extra "linkId" is the view id as text. tv15 opens EditMyStockView; every other tile opens
	 * SecondActivity.
	 */
	public void onClick(View v) {
		if(Const.checkNetWorkStatus(context)){
		Intent intent = new Intent();
		intent.putExtra("linkId", String.valueOf(v.getId()));
		int position = 0;
		for(int i=0;i<idarr.length;i++){
			if(idarr[i]==v.getId())
			{
				position = i;
				break;
			}
		}
		if(v.getId()==R.id.tv15){
			v.setBackgroundResource(colorBackarr[position]);
			intent.putExtra("title", textarr[position]);
			intent.setClass(this, EditMyStockView.class);
			startActivity(intent);
		}
		else{
		v.setBackgroundResource(colorBackarr[position]);
		intent.putExtra("title", textarr[position]);
		intent.setClass(this, SecondActivity.class);
		startActivity(intent);}
		}else{
			Toast.makeText(this, "网络不给力，请检查网络！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returning true consumes the event, so onClick doesn't also fire. tv15 only changes colour.
	 * Other tiles open the popup at the bottom of the root view, and dismissing it calls
	 * initBackGroud to restore the colours.
	 */
	public boolean onLongClick(View v) {
		tvSettingId = v.getId();
		
		int position = 0;
		for(int i=0;i<idarr.length;i++){
			if(idarr[i]==v.getId())
			{
				position = i;
				break;
			}
		}
		v.setBackgroundResource(colorBackarr[position]);
		if(v.getId()==R.id.tv15){
			
		}
		else{
			menuWindow = new TvSetting(ImgSwitchActivity.this,itemsOnClick);
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					initBackGroud();
				}
			});
			menuWindow.showAtLocation((View) ImgSwitchActivity.this.findViewById(R.id.imgswitch), 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		
		return true;
	}
	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		// Undoes the pressed background set by onClick or onLongClick before the user left.
		initBackGroud();
		super.onResume();
	}
	
	/**
	 * Both actions fall through to initNews and dismiss. For tvdelete, "tvSet" is rewritten
	 * without the long-pressed tile: for example "0,3,5" becomes "0,5" when idarr[3] was pressed.
	 * If no entry is left, the default set is saved.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId()==R.id.tvorder){
				Intent intent = new Intent();
				intent.putExtra("title", "排序");
				intent.setClass(ImgSwitchActivity.this, EditMyStockView.class);
				startActivity(intent);
			}
			if(v.getId()==R.id.tvdelete){
				SharedPreferences preferences = ImgSwitchActivity.this.getSharedPreferences("mynews",
						MODE_PRIVATE);
				String tvSet = preferences.getString("tvSet", "");
				String tvSetTemp = "";
				// keep every entry except the long-pressed one
				for(String tv : tvSet.split(",")){
					if (idarr[Integer.parseInt(tv)]!=tvSettingId)
					tvSetTemp+=tv+",";
				}
				// Drops the trailing comma. The string stays empty when every entry matched the
				// pressed tile.
				if(tvSetTemp.length()>0)
					tvSetTemp = tvSetTemp.substring(0, tvSetTemp.length()-1);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("tvSet", tvSetTemp);
				editor.commit();
				
				if(tvSetTemp.equals("")){
					editor = preferences.edit();
					editor.putString("tvSet", Const.defaultTvSet);
					editor.commit();
					tvSet = Const.defaultTvSet;
				}
			}
			// The grid is rebuilt from the saved "tvSet" before dismiss, and dismiss then triggers
			// initBackGroud.
			initNews();
			menuWindow.dismiss();
		}

	};
	
	// Cancelled in onDestroy, so no tick reaches a finished activity.
	private Timer time;

	/**
	 * First tick at 6 s, then every 6 s. TimerTask runs on the timer's own thread, so it only
	 * posts a message. The handler, created with the activity on the main thread, runs the fling
	 * there.
	 */
	private void autogallery() {
		time = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message m = new Message();
				handler_gallery.sendMessage(m);
			}
		};
		time.schedule(task, 6000, 6000);
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		// A new Message has what 0, so this drops ticks that are queued but not yet handled.
		handler_gallery.removeMessages(0);
		super.onDestroy();
	}

	// simulates a fling to advance the gallery automatically
	final Handler handler_gallery = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Two synthetic events and a horizontal velocity of -800 are passed straight to
			// onFling, making the gallery scroll as if swiped toward the next item.
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
					89.333336f, 265.33334f, 0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
					300, 238.00003f, 0);
			myGallery.onFling(e2, e1, -800, 0);

			super.handleMessage(msg);
		}
	};

	private void initBackGroud(){
		// Falls back to the default set without saving it. It uses findViewById rather than find,
		// so only tiles still in the layout are looked up.
		String tvSet = ImgSwitchActivity.this.getSharedPreferences("mynews",
				MODE_PRIVATE).getString("tvSet", "");
		
		if(tvSet.equals("")){
			tvSet = Const.defaultTvSet;
		}
		String[] tempArr = tvSet.split(",");
		ImageButton ib[] = new ImageButton[tempArr.length];
		int i;
		 for(i=0;i<tempArr.length;i++){
			 int index = Integer.parseInt(tempArr[i]);
			 ib[i]=(ImageButton) findViewById(idarr[index]);
			 Log.i("TAG", "------------------------------------------："+String.valueOf(index));
			 ib[i].setBackgroundResource(colorarr[index]);
		 }
	
	}

	/**
	 * Same endless-count pattern as GalleryUrlAdapter, but over drawable ids. position modulo the
	 * list size picks the image, so the list must be non-empty. A new ImageView is built on every
	 * call and convertView is not reused.
	 */
	public class GalleryIndexAdapter extends BaseAdapter {
		List<Integer> imagList;
		Context context;

		public GalleryIndexAdapter(List<Integer> list, Context ctx) {
			this.imagList = list;
			this.context = ctx;
		}

		@Override
		public int getCount() {

			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);

			imageView.setBackgroundResource(imagList.get(position
					% imagList.size()));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT));

			return imageView;
		}

	}

	/**
	 * Opens a connection with a 6 s connect timeout and caches disabled, then decodes the stream.
	 * Any exception is printed, and null is returned.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			myFileURL = new URL(url);

			conn = (HttpURLConnection) myFileURL
					.openConnection();

			conn.setConnectTimeout(6000);

			conn.setDoInput(true);

			conn.setUseCaches(false);

			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Also releases the stream when reading or decoding fails.
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Local or remote mode is chosen from the first entry only. An empty or null list yields a
	 * bare ImageView. Remote images come from ImageCacheManager under the "imgload" name and are
	 * sized to 0.58 of the screen width, for example 626 px on a 1080 px wide screen.
	 */
	public class GalleryUrlAdapter extends BaseAdapter {
		List<String> imagList;
		Context context;

		public GalleryUrlAdapter(List<String> list, Context ctx) {
			imagList = list;
			context = ctx;
		}

		@Override
		public int getCount() {

			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			if (imagList == null || imagList.size() == 0) {
			} else {
				// entries starting with "@" are local drawable resource ids
				if (imagList.get(0).indexOf("@") >= 0) {
					imageView.setBackgroundResource(Integer.parseInt(imagList
							.get(position % imagList.size()).replace("@", "")));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new Gallery.LayoutParams(
							Gallery.LayoutParams.MATCH_PARENT,
							Gallery.LayoutParams.MATCH_PARENT));
				} else {
					String url = imagList.get(position
							% imagList.size());

					ImageCacheManager icm = ImageCacheManager
							.getImageCacheService(context, 0, "imgload");

					try {
						URL uri = new URL(url);

						Bitmap bitmap = icm.downlaodImage(uri);

						imageView.setImageBitmap(bitmap);
						
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setBackgroundColor(Color.TRANSPARENT);
						imageView.setLayoutParams(new Gallery.LayoutParams(
								Gallery.LayoutParams.MATCH_PARENT,
								Gallery.LayoutParams.MATCH_PARENT));
						
						ViewGroup.LayoutParams para = imageView.getLayoutParams();  
						para.height = (int) (screenWidth * 0.58);
						imageView.setLayoutParams(para);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
						imageView = null;
					}

					
				}
			}
			return imageView;
		}

	}

	/**
	 * Only a 200 response is saved under "topicJson", for offline use, and then parsed. Any other
	 * status, or an exception, returns an empty list.
	 */
	private List<NewsBean> getTopicJson(String url) {

		HttpClient httpClient = new DefaultHttpClient();

		HttpGet getMethod = new HttpGet(url);
		List<NewsBean> newsList = new LinkedList<NewsBean>();
		try {
			HttpResponse response = httpClient.execute(getMethod);

			Log.i("TAG", "获取数据：" + url);

			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				SharedPreferences preferences = this.getSharedPreferences("mynews",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("topicJson", strResult);
				editor.commit();
				newsList = analysisJson(strResult);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return newsList;
	}
	
	/**
	 * Expects an object whose "topList" is an array of objects with "id", "title" and "pic". An
	 * empty pic is replaced with a fixed file name, and the image URL is topicImgUrl plus the
	 * name. Items are added one by one, so an exception partway still returns the items parsed
	 * before it.
	 */
	private List<NewsBean> analysisJson(String json) {
		List<NewsBean> newsList = new LinkedList<NewsBean>();
		JSONTokener jsonParser = new JSONTokener(json);
		try { // 从字符串到对象
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			String conList = jo.get("topList").toString();
			// 从对象到JSONArray
			JSONArray jsonArray = new JSONArray(conList);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				NewsBean nb = new NewsBean();
				nb.setId(jsonObject.get("id").toString());
				nb.setTitle(jsonObject.get("title").toString());
				
				String s = jsonObject.get("pic").toString().equals("")?"5332e8fd8cd45.jpg":jsonObject.get("pic").toString();
				nb.setImage(topicImgUrl + s);
				newsList.add(nb);
			}

			return newsList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;

	}
	
	/** Press back twice within two seconds to exit. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// If more than 2000 ms have passed since the last press, a hint is shown and the time
			// is recorded. A second press inside that window finishes the activity and ends the
			// process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
