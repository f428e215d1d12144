package com.fennorix.platform.net;

/**
 * Answer of {@link HttpUtils#postForm}: code 1 with the body, or code 0 with what went wrong.
 */
public interface ResponseCallback {

	public void onResponse(int code, String message);

}
