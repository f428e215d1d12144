/*
 * Posts one tag and value with game, UUID, channel and platform to the reporter's base url, not
 * the upload URL, on the thread sendTag starts. The tag arrives already prefixed, and hex-encoded
 * where needed, by sendTag.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpUtils;

import java.util.HashMap;

final class TagReportTask implements Runnable {
	final StatisticsReporter reporter;
	private final String tag;
	private final String value;
	private final HttpCallback callback;
	
	TagReportTask(StatisticsReporter r, String tag, String value, HttpCallback cb) {
		this.reporter = r;
		this.tag = tag;
		this.value = value;
		this.callback = cb;
	}

	@Override
	public final void run() {
		HashMap map = new HashMap();
		map.put("Game", reporter.gameName);
		map.put("UUID", reporter.identity.getUuid());
		map.put("channel", reporter.channel);
		map.put("platform", reporter.platform);
		
		map.put("tag", tag);
		map.put("value", value);

		// As in ScoreReportTask, the last argument is fixed at true.
		HttpUtils.postForm(reporter.url, map, callback, true);
	}

}
