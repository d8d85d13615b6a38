/*
 * Meant to run off the main thread. It posts the request's form body to its URL and cuts the text
 * between the TransactionStatus tags out of the answer. Back on the main thread it hides the
 * loading view and shows that status in a long toast.
 */
package com.jalvedex.web;

import android.view.View;
import android.widget.Toast;

import com.jalvedex.amazon.AmazonRequest;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.ViewUtils;
import com.jalvedex.utils.WebUtils;
import com.jalvedex.view.MaskLoadingView;

/**
 * Sends an Amazon pay request and tells the user the TransactionStatus of the answer.
 */
public class AmazonPayConnection implements Runnable {

	private final AmazonRequest request;
	private final MaskLoadingView loadingView;
	private final ExternalWebActivity activity;

	public AmazonPayConnection(AmazonRequest request, MaskLoadingView loadingView, ExternalWebActivity activity) {
		this.request = request;
		this.loadingView = loadingView;
		this.activity = activity;
	}

	@Override
	public void run() {
		String status;
		try {
			String answer = WebUtils.post(request.getUrl().toString(), request.toForm());
			int start = answer.indexOf("<TransactionStatus>");
			int end = answer.indexOf("</TransactionStatus>");
			// This is a plain text search, not XML parsing: a missing tag or a closing tag before
			// the opening one gives Unknown. For example,
			// <TransactionStatus>Success</TransactionStatus> gives Success.
			status = start < 0 || end < start ? "Unknown" : answer.substring(start + "<TransactionStatus>".length(), end);
		} catch (Exception e) {
			LogUtils.w(e, "amazon pay request failed");
			// Network, HTTP status and encoding errors all show as Failure.
			status = "Failure";
		}
		final String message = "Amazon payment: " + status;
		ViewUtils.runInHandlerThread(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
