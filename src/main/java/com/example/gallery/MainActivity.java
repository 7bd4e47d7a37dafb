/*
 * Builds the main screen as a tab host of five pages and a radio-button bar that switches between
 * them. onCreate starts an update check, adds the tabs in the order home, headline, search,
 * recommend, more, and wires the bar and a weather button. From then on the bar listener drives
 * every tab change: it refuses the change while offline, and otherwise sets the top title and
 * selects the tab by tag. The offline path maps the current tab index back to a radio button by
 * child position, so the bar's buttons must stay in the same order as the tabs are added.
 */
package com.example.gallery;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testgallary.R;

public class MainActivity extends TabActivity {
	
	int startLeft;
	TabHost tabHost;
	ImageView img;
    TabHost.TabSpec tabSpec;
    RadioGroup radioGroup; 
    RelativeLayout bottom_layout;
   
    private UpdateManager mUpdateManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The update check starts on every creation of this activity, before the tabs are built.
		mUpdateManager = new UpdateManager(this);  
        mUpdateManager.checkUpdateInfo();
		
        // Tab下部导航
        bottom_layout =  (RelativeLayout) findViewById(R.id.layout_bottom);
        
		// 找到TabHost对象
		tabHost = getTabHost();
		// 添加各个Tab
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("Home").setContent(new Intent(this, ImgSwitchActivity.class)));
		// Three tabs open the same list activity and differ only in their linkId and title extras,
		// so a new list tab needs its own linkId here and a matching radio case below.
		Intent intentNewHome = new Intent();
		intentNewHome.putExtra("linkId", "1000");
		intentNewHome.putExtra("title", "头条");
		intentNewHome.setClass(this, PullRefreshListViewActivity.class);
		tabHost.addTab(tabHost.newTabSpec("headline").setIndicator("Headline").setContent(intentNewHome));
		Intent intentSoftware = new Intent();
		intentSoftware.putExtra("linkId", "1001");
		intentSoftware.putExtra("title", "发现");
		intentSoftware.setClass(this, PullRefreshListViewActivity.class);
		tabHost.addTab(tabHost.newTabSpec("search").setIndicator("Search").setContent(intentSoftware));
		Intent intentNetwork = new Intent();
		intentNetwork.putExtra("linkId", "1002");
		intentNetwork.putExtra("title", "推荐");
		intentNetwork.setClass(this, PullRefreshListViewActivity.class);
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator("Recommend").setContent(intentNetwork));

		// The more tab passes only a title and has no linkId.
		Intent intentMore = new Intent();
		intentMore.putExtra("title", "更多");
		intentMore.setClass(this, MainMoreActivity.class);
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator("More").setContent(intentMore));
		
		radioGroup=(RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // The weather button opens its page as a separate activity, outside the tab host.
        findViewById(R.id.my_weather).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SinaPage.class));
			}
		});
	}
	
	/**
	 * A tab switch only happens with a network connection; offline, a toast is shown and the
	 * current tab and its button stay.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup Group, int checkedID) {
			//检查网络状态
        	if (!Const.checkNetWorkStatus(MainActivity.this)) {
        		Toast.makeText(MainActivity.this, "网络不给力，请检查网络！", Toast.LENGTH_LONG).show();
        		// The current tab's button is checked again, unheard, so the bar shows the tab that
        		// stays and a later tap on the same button still switches.
        		Group.setOnCheckedChangeListener(null);
        		Group.check(Group.getChildAt(tabHost.getCurrentTab()).getId());
        		Group.setOnCheckedChangeListener(this);
        	} else {
        		TextView titleTextView = (TextView) findViewById(R.id.img_netease_top);
        		switch (checkedID) {
				// Each case pairs a radio id with a tab tag set in onCreate; an id with no case
				// leaves both the title and the tab unchanged.
				case R.id.radio_home:
					titleTextView.setText("首页");
					tabHost.setCurrentTabByTag("home");
					break;
				case R.id.radio_headline:
					titleTextView.setText("头条");
					tabHost.setCurrentTabByTag("headline");
					break;
				case R.id.radio_search:
					titleTextView.setText("发现");
					tabHost.setCurrentTabByTag("search");
					break;
				case R.id.radio_recommend:
					titleTextView.setText("推荐");
					tabHost.setCurrentTabByTag("recommend");
					break;
				case R.id.radio_more:
					titleTextView.setText("更多");
					tabHost.setCurrentTabByTag("more");
					break;
				}
        	}
 		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("ttt");
	}
	
	private long exitTime = 0;
}
