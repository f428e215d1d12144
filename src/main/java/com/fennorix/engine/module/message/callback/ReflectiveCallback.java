/*
 * Delivers pointer-state events either to a method looked up by reflection on a receiver object,
 * or, when no such method is found, to a MessageDispatcher under the method name. The lookup
 * happens once in the constructor; handle picks the path per event and prints any exception.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.util.Utils;
import com.fennorix.animation.PointerState;
import com.fennorix.animation.PointerStateListener;
import com.fennorix.engine.module.message.MessageDispatcher;

import java.lang.reflect.Method;

public final class ReflectiveCallback extends PointerStateListener {
	private MessageDispatcher target;
	private String name;
	private Object receiver;
	private Method method;

	public ReflectiveCallback(MessageDispatcher target, Object receiver,
			String method) {
		this.target = target;
		this.name = method;
		this.receiver = receiver;
		// With a null receiver no lookup is done, so method stays null and every event goes to the
		// dispatcher.
		if (receiver != null) {
			this.method = Utils.findMethod(receiver, method, Object.class,
					PointerState.class);
			if (this.method != null) {
				// setAccessible(true) lets invoke call the method even where its access modifiers
				// would otherwise forbid it.
				this.method.setAccessible(true);
			}
		}
	}

	@Override
	public final void handle(Object source, PointerState event) {
		try {
			if (this.method != null) {
				this.method.invoke(this.receiver, source, event);
			} else {
				target.dispatch(name, source, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
