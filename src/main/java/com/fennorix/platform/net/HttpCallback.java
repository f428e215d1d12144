package com.fennorix.platform.net;

/**
 * The answer of a statistics request, handed to {@link HttpUtils#postForm}.
 */
public interface HttpCallback extends ResponseCallback {

}
