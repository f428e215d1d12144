package com.zentero.framework.net.handler;

import com.zentero.framework.net.BaseResponseHandler;
import com.zentero.framework.util.NoProGuard;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Reads the answer as a JSON object and hands it to parseJSONObject, whose model reaches
 * onSuccess. An answer that is not a JSON object fails the request (error code 5).
 */
public abstract class JSONModelResponseHandler<T extends NoProGuard> extends BaseResponseHandler {

	protected abstract T parseJSONObject(Header[] headers, JSONObject json);

	@Override
	public T processResponse(Header[] headers, HttpEntity entity) {
		JSONObject json = getEntityJSONObject(entity);
		if (json == null) {
			throw new IllegalStateException("the answer is not a JSON object");
		}
		return parseJSONObject(headers, json);
	}

	public void onSuccess(Header[] headers, T result) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onSuccess(Header[] headers, Object t) {
		onSuccess(headers, (T) t);
	}

}
