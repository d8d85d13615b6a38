/*
 * Runs one page through HtmlPreprocesser on a pool thread and hands the result to its delegate. It
 * always reports back to HtmlProcessPool so that the next queued job can start.
 */
package com.jalvedex.web;

import com.jalvedex.utils.LogUtils;

import java.net.URL;

public class HtmlProcess implements Runnable {
	URL baseUrl;
	String page;
	boolean requireSid;
	HtmlProcessPool.HtmlProcessDelegate delegate;

	public HtmlProcess(String page, URL baseUrl, boolean requireSid, HtmlProcessPool.HtmlProcessDelegate delegate) {
		super();
		this.page = page;
		this.baseUrl = baseUrl;
		this.requireSid = requireSid;
		this.delegate = delegate;
	}

	/**
	 * HtmlProcessPool.destroy clears this so a job still running sends its result nowhere.
	 */
	public void setDelegate(HtmlProcessPool.HtmlProcessDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void run() {
		try {
			if(page != null){
				String downloadPage = HtmlPreprocesser.createLocalRefHtml(page, baseUrl, true, requireSid);
				if (delegate != null) {
					delegate.onConverted(downloadPage);
				}				
			}
		} catch (Exception e) {
			LogUtils.w(e, "Failed to convert the page, it is delivered as is");
			if (delegate != null) {
				delegate.onConverted(page);
			}
		} finally {
			HtmlProcessPool.getInstance().processFinished(this);
		}
	}
}
