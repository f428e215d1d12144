/*
 * Adapts SignalEventHandler to a MessageDispatcher: each signal is dispatched under the name given
 * at construction, with source and data passed through, and any dispatch failure is printed rather
 * than rethrown.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.SignalEvent;
import com.fennorix.animation.SignalEventHandler;
import com.fennorix.engine.module.message.MessageDispatcher;

public final class NamedDataCallback extends SignalEventHandler {
	private MessageDispatcher target;
	private String name;

	public NamedDataCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, SignalEvent data) {
		try {
			target.dispatch(name, source, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
