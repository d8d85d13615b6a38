package com.jalvedex.web;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

/**
 * A file per URL in the cache folder, and the copies bundled in the app's assets.
 */
public class WebCache {

	private final File cacheDir;
	private final AssetManager assets;

	public WebCache(File cacheDir, AssetManager assets) {
		this.cacheDir = cacheDir;
		this.assets = assets;
		cacheDir.mkdirs();
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getCacheFile(String fullUrl) {
		return new File(cacheDir, fullUrl.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** The cached copy of fullUrl, else the bundled relUrl, as a local URI; null for neither. */
	public String cacheOrBundleContentUri(String fullUrl, String relUrl) {
		String uri = cacheContentUri(fullUrl);
		return uri != null ? uri : bundleContentUri(relUrl);
	}

	/** As cacheOrBundleContentUri, the bundled copy first. */
	public String bundleOrCacheContentUri(String fullUrl, String relUrl) {
		String uri = bundleContentUri(relUrl);
		return uri != null ? uri : cacheContentUri(fullUrl);
	}

	private String cacheContentUri(String fullUrl) {
		File file = getCacheFile(fullUrl);
		return file.exists() ? "file://" + file.getAbsolutePath() : null;
	}

	private String bundleContentUri(String relUrl) {
		try {
			// Opening and closing the asset serves as the existence test; any IOException counts
			// as not bundled.
			assets.open(relUrl).close();
			return "file:///android_asset/" + relUrl;
		} catch (IOException e) {
			return null;
		}
	}
}
