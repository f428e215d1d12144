/*
 * Routes list-item events to a MessageDispatcher by name: the holder and its source are dispatched
 * under the name fixed at construction, and any exception is printed so the caller never sees it.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.ListItemHandler;
import com.fennorix.animation.ListItemHolder;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 基于命名映射的监听器回调句柄。类型：{@link ListItemHandler}
 * 
 */
public final class NamedMessageCallback extends ListItemHandler {
	private MessageDispatcher target;
	private String name;

	public NamedMessageCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, ListItemHolder message) {
		try {
			target.dispatch(name, source, message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
