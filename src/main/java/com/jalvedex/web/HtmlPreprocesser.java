/*
 * Rewrites quoted references in an HTML string whose value starts with a papaya_cache scheme so
 * that they point to local cache or bundle copies, and queues downloads for those not yet stored.
 * It scans for each "\"papaya_cache", copies the text between matches into a pooled StringBuilder,
 * and writes a replacement value. All UrlRequests it collects go to webDispatcher in a single
 * insertRequests call at the end.
 */
package com.jalvedex.web;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.WebUtils;

import java.net.URL;
import java.util.ArrayList;

public class HtmlPreprocesser {

	/**
	 * For uncached references, onlyProcessLocalRef writes the full resolved URL instead of the
	 * stripped relative path. requireSid applies only to papaya_cache_file downloads; CDN
	 * downloads never require it. Returns "" before initialization or for empty input.
	 */
	public static String createLocalRefHtml(final String html, URL baseUri, boolean onlyProcessLocalRef, boolean requireSid) {
		if (!Papaya.isInitialized()) return "";
		if (html == null || html.length() == 0) {
			LogUtils.w("empty html content");
			return "";
		}
		WebCache webCache = CacheManagerBase.getWebCache();
		WebDispatcher webDispatcher = Papaya.webDispatcher;
		assert webCache != null && webDispatcher != null;

		int idx = 0, offset = 0;
		ArrayList<UrlRequest> requestList = new ArrayList<UrlRequest>(8);
		StringBuilder builder = LangUtils.acquireStringBuilder(html.length());
		// Loop rule: offset is the first character of html not yet copied to builder.
		idx = html.indexOf("\"papaya_cache");
		while (idx != -1) {
			builder.append(html, offset, idx);
			// Holding offset at the quote means a value that is skipped further down is copied
			// unchanged on the next pass.
			offset = idx;
			int closeIdx = html.indexOf('"', idx+1);
			// An unclosed quote ends the scan; the tail copy below keeps the rest of the page as
			// it was.
			if (closeIdx == -1) break;
			String urlString = html.substring(idx+1, closeIdx);
			int _idx = urlString.indexOf("://");
			if (_idx == -1) {
				idx = html.indexOf("\"papaya_cache", idx + 1);
				continue;
			}
			// From here the quoted value is replaced, so a branch that appends nothing drops it
			// from the output (unknown scheme, null uri).
			offset = closeIdx + 1;
			String scheme = urlString.substring(0, _idx);
			urlString = urlString.substring(_idx + 3); // get rid of "://"
			try {
				if ("papaya_cache_cdn".equals(scheme)) {
					// CDN references resolve against DEFAULT_CDN_WEB_URL; every other scheme
					// resolves against baseUri.
					URL uri = WebUtils.createURL(urlString, PapayaConfigBase.DEFAULT_CDN_WEB_URL);
					if (uri != null) {
						String fullUrl = uri.toString();
						String _uri = webCache.cacheOrBundleContentUri(fullUrl, urlString);
						// A returned URI is a local copy and replaces the reference; otherwise a
						// download is queued that saves to the cache file for fullUrl.
						if (_uri != null) {
							builder.append('"').append(_uri).append('"');
						} else {
							UrlRequest request = new UrlRequest(uri, true);
							request.setRequireSid(false);
							requestList.add(request);
		                    request.setSaveFile(webCache.getCacheFile(fullUrl));
		                    LogUtils.i("add request %s relativeUrlString %s", request, urlString);
							builder.append('"').append(onlyProcessLocalRef ? fullUrl : urlString).append('"');
						}
					}
				} else {
					URL uri = WebUtils.createURL(urlString, baseUri);
					if (uri != null) {
						String fullUrl = uri.toString();
						if ("papaya_cache_file".equals(scheme)) {
							String _uri = webCache.cacheOrBundleContentUri(fullUrl, urlString);
							if (_uri != null) {
								builder.append('"').append(_uri).append('"');
							} else {
								UrlRequest request = new UrlRequest(uri, true);
								request.setRequireSid(requireSid);
								if (urlString.endsWith(".js")) request.setConnectionType(1);
                                requestList.add(request);
                                request.setSaveFile(webCache.getCacheFile(fullUrl));
								builder.append('"').append(onlyProcessLocalRef ? fullUrl : urlString).append('"');
							}
						} else if ("papaya_cache_bundle".equals(scheme)) {
							// Bundle references never queue a download; they fall back to the
							// remote address.
							String _uri = webCache.bundleOrCacheContentUri(fullUrl, urlString);
							if (_uri != null) {
								builder.append('"').append(_uri).append('"');
							} else {
								builder.append('"').append(onlyProcessLocalRef ? fullUrl : urlString).append('"');
							}
						} else if ("papaya_cache_css".equals(scheme)) {
							LogUtils.e("papaya_cache_css is not supported");
							builder.append('"').append(onlyProcessLocalRef ? fullUrl : urlString).append('"');
						} else {
							LogUtils.e("unknown papaya_cache scheme: " + scheme);
						}
					} else {
						LogUtils.e("uri is null: " + urlString);
					}
				}
			} catch (Exception e) {
				LogUtils.e(e, "Failed to parse html");
				// Any exception stops the scan, and the text from offset onward is appended
				// unchanged, giving a partly rewritten page.
				break;							
			}
			idx = html.indexOf("\"papaya_cache", idx + 1);
		}
		if (offset < html.length()) {
			builder.append(html, offset, html.length());
		}
		if (!requestList.isEmpty()) {
			webDispatcher.insertRequests(requestList);
		}
		return LangUtils.releaseStringBuilder(builder);
	}

}
