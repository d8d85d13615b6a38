/*
 * Runs one daemon thread that takes requests from a deque and downloads them one at a time; as a
 * daemon, it does not keep the process alive. insertRequests puts new batches at the front in
 * their own order. Each download is written to a .part sibling and then renamed, so saveFile
 * appears only when complete.
 */
package com.jalvedex.web;

import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Downloads requests one after another on its own thread, each into its save file.
 */
public class WebDispatcher {

	private final LinkedBlockingDeque<UrlRequest> queue = new LinkedBlockingDeque<UrlRequest>();

	public WebDispatcher() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true)
						download(queue.take());
				} catch (InterruptedException e) {
					LogUtils.d("web dispatcher stopped");
				}
			}
		}, "papaya-web-dispatcher");
		worker.setDaemon(true);
		worker.start();
	}

	/** Puts the requests, in their order, ahead of those already waiting. */
	public void insertRequests(List<UrlRequest> requests) {
		// Adding from the last element backwards keeps the batch in order: with A and B waiting
		// and X and Y inserted, the queue becomes X, Y, A, B.
		for (int i = requests.size() - 1; i >= 0; i--)
			queue.addFirst(requests.get(i));
	}

	private void download(UrlRequest request) {
		File tmp = new File(request.saveFile.getPath() + ".part");
		try {
			IOUtils.copy(request.url.openStream(), new FileOutputStream(tmp));
			if (!tmp.renameTo(request.saveFile))
				throw new IOException("cannot save " + request.saveFile);
		} catch (IOException e) {
			tmp.delete();
			LogUtils.w(e, "failed to download %s", request);
		}
	}
}
