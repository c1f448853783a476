/*
 * Callback that receives the response text of one server request.
 */
package com.lordavio.server;

public interface serverResultListener {
	/**
	 * The result can be null, because the request thread passes null when the request failed.
	 */
	public void onComplete(String result);
}
