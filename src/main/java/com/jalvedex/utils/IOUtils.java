/*
 * Stream copying, plus an unpack of bundled assets into the web cache folder. loadResToSDCard
 * needs Papaya.initialize to have created the WebCache, and it skips files already present, so
 * repeated calls copy only what is missing.
 */
package com.jalvedex.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.jalvedex.CacheManagerBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	private static final String RES_DIR = "ppy_res_image";

	/** Copies in to out and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed in finally, even after a failed read or write, so callers must
		// not use them afterwards.
		try {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Copies the photo filter resources shipped in assets/ppy_res_image to the web cache's
	 * ppy_res_image/, where the filter library reads them.
	 */
	public static void loadResToSDCard(Context ctx) {
		AssetManager assets = ctx.getAssets();
		File dir = new File(CacheManagerBase.getWebCache().getCacheDir(), RES_DIR);
		dir.mkdirs();
		try {
			// An IOException ends the loop, and the remaining files wait for the next call.
			for (String name : assets.list(RES_DIR)) {
				File target = new File(dir, name);
				if (target.exists())
					continue;
				copy(assets.open(RES_DIR + "/" + name), new FileOutputStream(target));
			}
		} catch (IOException e) {
			LogUtils.e(e, "failed to copy filter resources");
		}
	}
}
