/*
 * Forwards each ChildListener event to a MessageDispatcher under the name fixed at construction,
 * passing source and event through unchanged; any exception from dispatch is printed and
 * swallowed, so it never reaches whoever fired the event.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.ChildListener;
import com.fennorix.animation.ControlEvent;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 监听器消息转发。类型：{@link ChildListener}
 * 
 */
public final class NamedCallback extends ChildListener {
	private MessageDispatcher target;
	private String name;

	public NamedCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, ControlEvent event) {
		try {
			target.dispatch(name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
