package com.fennorix.engine.module.statistics;

import com.fennorix.platform.entry.ResultListener;
import com.fennorix.platform.net.HttpUtils;

/**
 * Fetches the records of a replay request and hands them, or null, to the listener.
 */
final class ProtocolRequestTask implements Runnable {
	final StatisticsReporter reporter;
	private final String url;
	private final ResultListener listener;

	ProtocolRequestTask(StatisticsReporter r, String url, ResultListener listener) {
		this.reporter = r;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.onResult(HttpUtils.fetchInflatedJson(url));
	}
}
