/*
 * Tests HtmlPreprocesser.createLocalRefHtml and HtmlProcessPool. createLocalRefHtml rewrites
 * quoted papaya_cache_* references in HTML into local files or remote URLs, and HtmlProcessPool
 * runs HtmlProcess jobs on worker threads and hands each result to a delegate. Before each test a
 * PapayaServer is started, and Host.serve writes its address into PapayaConfigBase. Papaya is then
 * initialized and the shared WebCache is taken, whose files the rewrites point at. Downloads that
 * a rewrite starts run in the background, so the tests poll for the cache file with Host.await.
 */
package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvedex.CacheManagerBase;
import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;

import host.Host;
import host.PapayaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Local references in pages, and the process pool. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPreprocesserTest {

	private PapayaServer server;
	private WebCache cache;

	@Before
	public void setUp() throws Exception {
		server = Host.serve(null);
		Papaya.initialize(RuntimeEnvironment.getApplication());
		// The web cache maps a URL to its file, and the tests write or delete those files to
		// choose between the cached and the missing case.
		cache = CacheManagerBase.getWebCache();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cachedAndBundledReferencesAreRewrittenAndMissingOnesDownloaded() throws Exception {
		String cdn = PapayaConfigBase.DEFAULT_CDN_WEB_URL.toString();
		File cached = cache.getCacheFile(cdn + "img/logo.png");
		// A one-byte file is enough for the image to count as cached.
		Files.write(cached.toPath(), new byte[] { 1 });
		File missing = cache.getCacheFile(cdn + "css/home.css");
		// Deleting it first means the later exists() poll proves that this call downloaded it.
		missing.delete();
		// The closing paragraph holds papaya_cache with no scheme suffix, which must pass through
		// unchanged.
		String html = "<img src=\"papaya_cache_cdn://img/logo.png\"><link href=\"papaya_cache_bundle://web/style.css\">"
				+ "<link href=\"papaya_cache_cdn://css/home.css\"><p>\"papaya_cache is a word\"</p>";

		String out = HtmlPreprocesser.createLocalRefHtml(html, new URL(server.url()), true, false);

		assertEquals("<img src=\"file://" + cached.getAbsolutePath() + "\"><link href=\"file:///android_asset/web/style.css\">"
				+ "<link href=\"" + cdn + "css/home.css\"><p>\"papaya_cache is a word\"</p>", out);
		Host.await(missing::exists);
		// The body is www/cdn/css/home.css from the server's data folder, since the CDN URL is
		// server.url() plus cdn/.
		assertEquals("h1 { color: #ff8800; }\n", new String(Files.readAllBytes(missing.toPath()), "UTF-8"));
	}

	@Test
	public void schemesRelativeToTheBaseUrl() throws Exception {
		URL base = new URL(server.url() + "cdn/");
		File download = cache.getCacheFile(server.url() + "cdn/css/home.css");
		download.delete();
		// With a base URL and the other flag pair, the file, bundle and css schemes collapse to
		// their relative paths, and a zip reference is dropped along with its quotes. The file
		// reference is still fetched into the cache relative to the base.
		String out = HtmlPreprocesser.createLocalRefHtml("a\"papaya_cache_file://css/home.css\"b\"papaya_cache_bundle://none.css\"c"
				+ "\"papaya_cache_css://x.css\"d\"papaya_cache_zip://y\"e", base, false, true);
		assertEquals("a\"css/home.css\"b\"none.css\"c\"x.css\"de", out);
		Host.await(download::exists);
	}

	@Test
	public void poolRunsAtMostFourAtATimeAndDestroyDropsDelegates() throws Exception {
		// The pool is a shared instance that destroy() replaces.
		HtmlProcessPool pool = HtmlProcessPool.getInstance();
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger running = new AtomicInteger();
		AtomicInteger most = new AtomicInteger();
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			// Each delegate blocks on release, so running counts how many jobs the pool has in
			// flight at once.
			pool.append(new HtmlProcess("<p>" + i + "</p>", new URL(server.url()), false, page -> {
				// most keeps the highest value running ever reached.
				most.accumulateAndGet(running.incrementAndGet(), Math::max);
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				running.decrementAndGet();
				synchronized (pages) {
					pages.add(page);
				}
			}));
		}
		// Releasing only once four are running lets the fifth and sixth queue. most staying at 4
		// after all six finish shows the cap.
		Host.await(() -> running.get() == 4);
		release.countDown();
		Host.await(() -> pages.size() == 6);
		assertEquals(4, most.get());
		assertTrue(pages.contains("<p>5</p>"));

		CountDownLatch hold = new CountDownLatch(1);
		HtmlProcess held = new HtmlProcess("<p>held</p>", new URL(server.url()), false, page -> {
			running.incrementAndGet();
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		pool.append(held);
		Host.await(() -> running.get() == 1);
		// destroy runs while held's delegate is still blocked; it clears that delegate and makes
		// getInstance build a new pool.
		HtmlProcessPool.destroy();
		assertNull(held.delegate);
		assertTrue(HtmlProcessPool.getInstance() != pool);
	}
}
