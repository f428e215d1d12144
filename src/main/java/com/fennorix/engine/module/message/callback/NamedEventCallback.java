/*
 * Routes pointer-state input events to a MessageDispatcher by name: the name is fixed at
 * construction, every handled event is dispatched with its source, and exceptions are printed and
 * swallowed.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.PointerState;
import com.fennorix.animation.PointerStateHandler;
import com.fennorix.engine.module.message.MessageDispatcher;

/**
 * 基于命名映射的输入事件回调句柄。类型：{@link PointerStateHandler}
 * 
 */
public final class NamedEventCallback extends PointerStateHandler {
	private MessageDispatcher target;
	private String name;

	public NamedEventCallback(MessageDispatcher target, String name) {
		this.target = target;
		this.name = name;
	}

	@Override
	public final void handle(Object source, PointerState event) {
		try {
			target.dispatch(name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
