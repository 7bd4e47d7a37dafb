package com.example.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.example.testgallary.R;

import java.io.File;
import java.io.FileOutputStream;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test): the news server stand-in on stubs/news (or -Dnews.root), then
 * MainActivity as a phone creates it, each tab chosen on the bottom bar with its activity started
 * from the tab's intent into the tab frame, and a screenshot of each in target/start-TAG.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		NewsServer.start(new File(System.getProperty("news.root", "stubs/news")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = main.getTabHost();
		FrameLayout frame = (FrameLayout) main.findViewById(android.R.id.tabcontent);
		String[] tags = { "home", "headline", "search", "recommend", "more" };
		int[] radios = { R.id.radio_home, R.id.radio_headline, R.id.radio_search, R.id.radio_recommend,
				R.id.radio_more };
		for (int i = 0; i < tags.length; i++) {
			// The tap first lets MainActivity switch its tab and title the way a user would.
			main.findViewById(radios[i]).performClick();
			Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
			// visible() is left out: the decor view goes into the tab frame, not into a window of
			// its own.
			Activity tab = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().postCreate(null).resume().get();
			// Clears the last tab's view so only this tab is drawn.
			frame.removeAllViews();
			frame.addView(tab.getWindow().getDecorView());
			// Lets posted work and layout run before the screen is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			View root = main.getWindow().getDecorView();
			// The size is the laid-out root's; a root of zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start-" + tags[i] + ".png");
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("tab " + tags[i] + ": " + png);
		}
		NewsServer.stop();
	}
}
