/*
 * Delivers render calls either to a method on a receiver found by reflection with an (Object,
 * RenderContext) signature, or, failing that, to a MessageDispatcher under the method name; lookup
 * runs once at construction and failures during render are printed.
 */
package com.fennorix.engine.module.message.callback;

import com.fennorix.animation.util.Utils;
import com.fennorix.animation.RenderContext;
import com.fennorix.animation.RenderContextHandler;
import com.fennorix.engine.module.message.MessageDispatcher;

import java.lang.reflect.Method;

public final class ReflectiveDataCallback extends RenderContextHandler {
	private MessageDispatcher target;
	private String name;
	private Object receiver;
	private Method method;

	public ReflectiveDataCallback(MessageDispatcher target, Object receiver,
			String method) {
		this.target = target;
		this.name = method;
		this.receiver = receiver;
		// A null receiver skips the lookup, leaving method null so render always falls back to
		// dispatch.
		if (receiver != null) {
			this.method = Utils.findMethod(receiver, method, Object.class,
					RenderContext.class);

			if (this.method != null) {
				this.method.setAccessible(true);
			}
		}
	}

	@Override
	public final void render(Object source, RenderContext data) {
		try {
			// The reflective path wins whenever a matching method was found; the dispatcher is
			// used only as a fallback.
			if (this.method != null) {
				this.method.invoke(this.receiver, source, data);
			} else {
				target.dispatch(name, source, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
