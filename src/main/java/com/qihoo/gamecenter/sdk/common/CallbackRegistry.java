package com.qihoo.gamecenter.sdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the callers' callbacks under the ids that travel in the intent as the long extra
 * "callback_id". Ids start at 1, so a missing extra (0) is never registered.
 */
public final class CallbackRegistry {

	private static final Map<Long, IDispatcherCallback> callbacks = new HashMap<Long, IDispatcherCallback>();

	private static long lastId = 0;

	private CallbackRegistry() {
	}

	public static synchronized long register(IDispatcherCallback callback) {
		callbacks.put(++lastId, callback);
		return lastId;
	}

	public static synchronized boolean contains(long id) {
		return callbacks.containsKey(id);
	}

	/** Takes the callback out, so it is handed a result only once. */
	public static synchronized IDispatcherCallback remove(long id) {
		return callbacks.remove(id);
	}
}
