/*
 * Stand-in for the outside library com.superbearman6.imagecachetatics, which can't be had here:
 * only the members that the app calls, written from its callers. It downloads a picture once and
 * keeps it in memory and in a folder of the app's cache.
 */
package com.superbearman6.imagecachetatics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ImageCacheManager {

	private static final Map<String, ImageCacheManager> services = new HashMap<String, ImageCacheManager>();

	private final File dir;
	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();

	private ImageCacheManager(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	/** One service for each cache folder; every mode keeps pictures in memory and in the folder. */
	public static synchronized ImageCacheManager getImageCacheService(Context context, int mode, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		ImageCacheManager service = services.get(dir.getPath());
		if (service == null) {
			service = new ImageCacheManager(dir);
			services.put(dir.getPath(), service);
		}
		return service;
	}

	/** The picture at url: from memory, else from the folder, else downloaded; null when it can't be had. */
	public Bitmap downlaodImage(URL url) {
		String key = url.toString();
		Bitmap bitmap = memory.get(key);
		if (bitmap != null)
			return bitmap;
		File file = new File(dir, Integer.toHexString(key.hashCode()));
		try {
			if (!file.exists()) {
				InputStream in = url.openStream();
				Files.copy(in, file.toPath());
				in.close();
			}
			InputStream in = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null)
			memory.put(key, bitmap);
		return bitmap;
	}
}
