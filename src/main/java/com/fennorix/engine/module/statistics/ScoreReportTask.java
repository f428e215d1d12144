/*
 * Posts one named score with the common identity fields to the reporter's upload URL, on the
 * thread StatisticsReporter.sendScore starts. ipLocation has already been filled by sendScore
 * before this thread runs.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.engine.system.GameSystem;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpUtils;

import java.util.HashMap;

final class ScoreReportTask implements Runnable {
	final StatisticsReporter reporter;
	private final String scoreName;
	private final String score;
	private final HttpCallback callback;

	ScoreReportTask(StatisticsReporter r, String scoreName, String score,
			HttpCallback cb) {
		this.reporter = r;
		this.scoreName = scoreName;
		this.score = score;
		this.callback = cb;
	}

	@Override
	public final void run() {
		GameSystem system = SystemUtils.getInstance();
		HashMap params = new HashMap(8);
		params.put("Game", reporter.gameName);
		params.put("UUID", reporter.identity.getUuid());
		// The archive record id is read when the task runs, not when it was created.
		params.put("recordID",
				String.valueOf(system.getGameArchiveRecordID()));
		params.put("channel", reporter.channel);
		params.put("platform", reporter.platform);
		params.put("playerName", reporter.identity.getPlayerName());
		params.put("ipLocation", reporter.ipLocation);
		params.put("scoreName", scoreName);

		params.put("score", score);

		// Unlike ExtraReportTask, the last argument is fixed at true.
		HttpUtils.postForm(reporter.uploadUrl, params, callback, true);
	}

}
