/*
 * Posts a form of common report fields plus caller-supplied extra pairs to the reporter's upload
 * URL, run on its own thread by StatisticsReporter.sendExtraData. Fields are read from the
 * reporter at run time, not at construction; if building the form throws, the callback gets code 0
 * and the exception text and no request is sent.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.engine.system.GameSystem;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class ExtraReportTask implements Runnable {
	final StatisticsReporter reporter;
	private final HashMap data;
	private final HttpCallback callback;
	private final boolean flag;
	
	ExtraReportTask(StatisticsReporter r, final HashMap data, HttpCallback callback, boolean flag) {
		this.reporter = r;

		this.data = data;

		this.callback = callback;
		this.flag = flag;
	}

	@Override
	public final void run() {
		GameSystem system = SystemUtils.getInstance();

		// The capacity is only a starting size; the HashMap grows if more entries arrive.
		HashMap params = new HashMap(3 + 3+ data.size());
		
		try {
			
			params.put("Game", reporter.gameName);
			params.put("UUID", reporter.identity.getUuid());
			params.put("recordID",
					String.valueOf(system.getGameArchiveRecordID()));
			
			params.put("channel", reporter.channel);
			params.put("platform", reporter.platform);
			params.put("playerName", reporter.identity.getPlayerName());
			params.put("ipLocation", reporter.ipLocation);

			// Extra entries are put after the common ones, so a key such as "Game" in data
			// replaces the common value. The cast assumes String keys and values; a mismatch
			// throws ClassCastException inside the try.
			for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) data.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			if (callback != null)
				callback.onResponse(0, e.toString());
			return;
		}
		
		// flag is passed to postForm unchanged; sendExtraData calls it replay.
		HttpUtils.postForm(reporter.uploadUrl, params, callback, flag);
	}
	
}
