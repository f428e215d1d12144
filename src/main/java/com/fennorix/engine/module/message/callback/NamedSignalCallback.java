/*
 * Forwards completion events to a MessageDispatcher under the name given at construction, passing
 * source and event through; a failing dispatch is printed and does not propagate to the code that
 * fired the event.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.CompleteEvent;
import com.fennorix.animation.event.CompleteEventHandler;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 监听器消息转发。类型：{@link CompleteEventHandler}
 * 
 */
public final class NamedSignalCallback extends CompleteEventHandler {
	private MessageDispatcher target;
	private String name;

	public NamedSignalCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, CompleteEvent event) {
		try {
			target.dispatch(name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
