/*
 * A mutable download job that WebDispatcher reads through package-private fields. The shown
 * dispatcher reads url and saveFile, and saveFile must be set before the request is queued.
 */
package com.jalvedex.web;

import java.io.File;
import java.net.URL;

/** A download for WebDispatcher. */
public class UrlRequest {

	final URL url;
	final boolean cacheable;
	boolean requireSid;
	File saveFile;
	int connectionType;

	public UrlRequest(URL url, boolean cacheable) {
		this.url = url;
		this.cacheable = cacheable;
	}

	public void setRequireSid(boolean requireSid) {
		this.requireSid = requireSid;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
