/*
 * checkUpdateInfo fetches the server's version on a worker thread and, when it is non-empty and
 * differs from the bundled one, posts a notice dialog. Accepting it opens a progress dialog and
 * starts downApkRunnable, which streams the file to external storage and posts DOWN_UPDATE after
 * each block and DOWN_OVER at the end. mHandler then updates the bar, or closes the dialog and
 * starts the installer. progress and interceptFlag are shared between the download thread and the
 * handler's thread.
 */
package com.example.gallery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.testgallary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for its version; a version other than this one is offered, downloaded behind a
 * progress dialog and handed to the installer.
 */
public class UpdateManager {

	private static final String newsVersion = StringUtils.getResourceBundleString("init", "news_version");
	private static final String newsVersionUrl = StringUtils.getResourceBundleString("init", "news_version_url");
	private static final String apkUrl = StringUtils.getResourceBundleString("init", "news_update_url");

	/**
	 * A folder under external storage, created by the download if missing.
	 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/updatenews/";
	private static final String saveFileName = savePath + "news.apk";

	/**
	 * Message codes for mHandler; they carry no payload, so the bar reads the progress field.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private Context mContext;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percent written, set by the download thread and read when DOWN_UPDATE is handled.
	 */
	private int progress;
	/**
	 * volatile, so the cancel click on the UI thread is seen by the download loop.
	 */
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the looper of the thread that creates this object, so UpdateManager must be created
	 * on the UI thread for its dialogs and bar to be handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** The request runs on its own thread; no answer or the same version shows nothing. */
	public void checkUpdateInfo() {
		new Thread() {
			public void run() {
				// Both versions are trimmed, so surrounding spaces do not count as a new version;
				// any other non-empty string is offered.
				final String version = MainMoreActivity.getVersionFromRemote(newsVersionUrl).trim();
				if (!version.equals("") && !version.equals(newsVersion.trim())) {
					mHandler.post(new Runnable() {
						public void run() {
							showNoticeDialog(version);
						}
					});
				}
			}
		}.start();
	}

	private void showNoticeDialog(String version) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有新版本 " + version + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				}).show();
		// The download starts as soon as the dialog shows.
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				new File(savePath).mkdirs();
				FileOutputStream fos = new FileOutputStream(saveFileName);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// The flag is checked before each read, so a cancel takes effect after the current
				// block.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					count += numread;
					fos.write(buf, 0, numread);
					// 512 of 2048 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				// A cancelled download is left unfinished and never installed.
				if (!interceptFlag)
					mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The package archive MIME type sends the saved file to the system installer.
		i.setDataAndType(Uri.fromFile(new File(saveFileName)), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
