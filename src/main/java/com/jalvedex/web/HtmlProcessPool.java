/*
 * Queues HtmlProcess jobs and runs at most K_PROCESS_MAX (4) at once on a fixed thread pool.
 * append adds a job at the tail and insert at the head, and both then call poll. poll moves jobs
 * into executing and submits them while fewer than four are running. Each job calls
 * processFinished when it ends, which removes it and polls again, so the queue drains without a
 * separate loop. queue and executing are guarded by this instance's monitor.
 */
package com.jalvedex.web;

import com.jalvedex.utils.LogUtils;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HtmlProcessPool {
	private LinkedList<HtmlProcess> queue = new LinkedList<HtmlProcess>();
	private ArrayList<HtmlProcess> executing = new ArrayList<HtmlProcess>(K_PROCESS_MAX);
	private ThreadPoolExecutor processPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(K_PROCESS_MAX);
	private static HtmlProcessPool instance = null;
    public static final int K_PROCESS_MAX = 4;

	private HtmlProcessPool() {
	}

	public static HtmlProcessPool getInstance() {
		if (instance == null)
			instance = new HtmlProcessPool();
		return instance;
	}

	/**
	 * Does nothing once destroy has cleared instance; poll runs outside the block because it takes
	 * the lock itself.
	 */
	public void processFinished(HtmlProcess request) {
		if (instance != null) {
			synchronized (this) {
				try {
					executing.remove(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			poll();
		}
	}

	/**
	 * Running jobs lose their delegates and the threads are interrupted; with processPool null,
	 * poll does nothing, so jobs still queued are never submitted.
	 */
	public static void destroy() {
		if (instance != null)
			instance.destroyInstance();
		instance = null;
	}

	private void destroyInstance() {
		synchronized (this) {
			for (int i = 0; i < executing.size(); i++) {
				HtmlProcess req = executing.get(i);
				try {
					req.setDelegate(null);
				} catch (Exception e) {
				}
			}
			executing.clear();
		}
		try {
			if (processPool != null)
				processPool.shutdownNow();
			processPool = null;
		} catch (Exception e) {
			LogUtils.w(e, "failed to shutdown the httpservice");
		}
	}

	protected void append(HtmlProcess process) {
		synchronized (this) {
			try {
				queue.add(process);
			} catch (Exception e) {
				LogUtils.e(e, "Failed to appendRequest: " + process);
			}
		}
		poll();
	}

	protected void insert(HtmlProcess process) {
		synchronized (this) {
			try {
				queue.addFirst(process);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		poll();
	}

	private void poll() {
		if (processPool != null) {
			synchronized (this) {
				try {
					if (!queue.isEmpty()) {
						while (executing.size() < K_PROCESS_MAX
								&& !queue.isEmpty()) {
							// Jobs leave from the head, so inserted jobs run before appended ones.
							HtmlProcess tmp = queue.remove(0);
							submitProcess(tmp);
						}
					}
				} catch (Exception e) {
					LogUtils.w(e, "error occurred in web cache loop");
				}
			}
		}
	}

	private void submitProcess(@CheckForNull HtmlProcess process) {
		executing.add(process);
		processPool.submit(process);
	}

	public interface HtmlProcessDelegate {
		public void onConverted(String page);
	}

}
