package com.example.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts with the news server stand-in serving the sample data of stubs/news. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Holds the folders made by serve(); they are removed after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void serveSamples() throws Exception {
		// serve() later starts the server again on a test's own folder.
		NewsServer.start(new File("stubs/news"));
	}

	@After
	public void stopServer() {
		NewsServer.stop();
	}

	/** Serves a new folder holding only the given files, as path, content, path, content... */
	protected File serve(String... files) throws Exception {
		File root = tmp.newFolder();
		// Arguments come in pairs, so an odd count runs past the end of the array. With no
		// arguments the folder is empty.
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(root, files[i]);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		NewsServer.start(root);
		return root;
	}

	protected void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, Const.checkNetWorkStatus reports offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Lets the UI thread run what other threads post until the value is there, for up to 5 s. */
	protected <T> T await(Supplier<T> value) throws InterruptedException {
		T result = value.get();
		// Up to 50 tries 100 ms apart. If the value is still missing, null is returned.
		for (int i = 0; i < 50 && result == null; i++) {
			Thread.sleep(100);
			// The sleep gives background threads real time; idle(0) runs only what the main looper
			// already has due.
			idle(0);
			result = value.get();
		}
		return result;
	}

	/** Runs what the UI thread has queued, for up to the given milliseconds of its clock. */
	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
