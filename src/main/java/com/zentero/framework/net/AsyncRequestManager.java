/*
 * Groups async request handles by Context so a caller can pause or cancel all of them at once. A
 * lazily created singleton keeps a weak map from each Context to its list of handles. addRequest
 * appends to the list, cancel cancels unfinished handles and drops the Context's entry, and pause
 * passes the flag to unfinished handles while keeping the list.
 */
package com.zentero.framework.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class AsyncRequestManager {

	private WeakHashMap mRequestMap = new WeakHashMap();

	private static volatile AsyncRequestManager sRequestManager;

	private AsyncRequestManager() {
	}

	/**
	 * Called from AsyncHttpRequest.getResult each time a request is queued.
	 */
	static void addRequest(Context context, IRequestHandle.RequestHandler handler) {
		List list = getInstance().getContextRequestList(context);
		list.add(handler);
	}

	public static void cancel(Context context) {
		getInstance().cancelInner(context);
	}

	private void cancelInner(Context context) {
		List list = getContextRequestList(context);

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			IRequestHandle.RequestHandler handler = (IRequestHandle.RequestHandler) iterator.next();

			if (!handler.isFinish()) {
				handler.cancel();
			}
		}

		// After a cancel the Context starts with an empty list, so a later pause for it finds
		// nothing.
		mRequestMap.remove(context);
	}

	/**
	 * Creates and stores an empty list for a Context with none, so cancel or pause never see null.
	 */
	private List getContextRequestList(Context context) {
		List list = (List) mRequestMap.get(context);

		if (list == null) {
			list = new ArrayList();
			mRequestMap.put(context, list);
		}

		return list;
	}

	/**
	 * Double-checked locking on a volatile field creates only one instance even with concurrent
	 * first calls.
	 */
	private static AsyncRequestManager getInstance() {
		if (sRequestManager == null) {
			synchronized (AsyncRequestManager.class) {
				if (sRequestManager == null) {
					sRequestManager = new AsyncRequestManager();
				}
			}
		}

		return sRequestManager;
	}

	public static void pause(Context context, boolean pause) {
		getInstance().pauseInner(context, pause);
	}

	/**
	 * Unlike cancel, this keeps the list, so a later pause(false) or cancel still reaches the same
	 * handles.
	 */
	private void pauseInner(Context context, boolean pause) {
		List list = getContextRequestList(context);

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			IRequestHandle.RequestHandler handler = (IRequestHandle.RequestHandler) iterator.next();

			if (!handler.isFinish()) {
				handler.pause(pause);
			}
		}
	}

}
