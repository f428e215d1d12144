/*
 * Forwards each tick event to a MessageDispatcher under a fixed name, with source and event passed
 * unchanged; exceptions are printed and swallowed so the tick caller keeps running.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.TickEvent;
import com.fennorix.animation.TickEventHandler;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 监听器消息转发。类型：{@link TickEventHandler}
 * 
 */
public final class NamedValueCallback extends TickEventHandler {
	private MessageDispatcher target;
	private String name;

	public NamedValueCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, TickEvent event) {
		try {
			target.dispatch(name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
