package com.zentero.framework.net.handler;

import com.zentero.framework.net.BaseResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Reads the answer as text in the handler's charset (UTF-8 unless given).
 */
public class TextResponseHandler extends BaseResponseHandler {

	@Override
	public String processResponse(Header[] headers, HttpEntity entity) {
		return getEntityString(entity);
	}

	public void onSuccess(Header[] headers, String responseString) {
	}

	@Override
	public void onSuccess(Header[] headers, Object t) {
		onSuccess(headers, (String) t);
	}

	@Override
	public void onFailed(int errorCode) {

	}

}
