/*
 * Forwards each generic Event to a MessageDispatcher under a name, with source and event
 * unchanged; exceptions from dispatch are printed and swallowed.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.Event;
import com.fennorix.animation.EventListener;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 监听器消息转发。类型：{@link EventListener}
 * 
 */
public final class NamedResultCallback extends EventListener {
	private MessageDispatcher target;
	/**
	 * Public, so other code can change the dispatch name after construction; the next handle call
	 * uses the current value.
	 */
	public String name;

	public NamedResultCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, Event event) {
		try {
			target.dispatch(name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
