/*
 * Checks UpdateManager against the served version.json and update/news.apk. A newer version brings
 * an offer; accepting it downloads the file behind a progress dialog, then starts a view intent
 * with the package-archive type on the saved file. With no version answer, nothing is shown.
 */
package com.example.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateManagerTest extends AppTestBase {

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// The digits 0 to 4999 make 18,890 bytes, and the saved file is compared with them byte
		// for byte.
		StringBuilder apk = new StringBuilder();
		for (int i = 0; i < 5000; i++)
			apk.append(i);
		serve("version.json", "{\"version\":\"2.0\"}", "update/news.apk", apk.toString());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity).checkUpdateInfo();
		// The request runs off the UI thread, so nothing shows before its answer is posted back.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog offer = await(ShadowAlertDialog::getLatestAlertDialog);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run so that the latest dialog is the download progress
		// dialog.
		idle(0);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();

		Intent install = await(shadowOf(activity)::getNextStartedActivity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.toString(), new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// By the time the installer intent is started, the progress dialog is closed.
		assertEquals(false, progress.isShowing());
	}

	@Test
	public void sameVersionOrNoAnswerShowsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateManager(activity).checkUpdateInfo();
		// Each sleep gives a background request time to finish; idle(0) then runs anything it
		// posted, and still no dialog may exist.
		Thread.sleep(1000);
		serve();
		new UpdateManager(activity).checkUpdateInfo();
		Thread.sleep(1000);
		idle(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
