package com.zentero.framework.net.handler;

import com.zentero.framework.net.BaseResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BinaryDataResponseHandler extends BaseResponseHandler {
	
	@Override
	public byte[] processResponse(final Header[] headers, HttpEntity entity) {
		// The body is read in full on the calling thread; the runner sends it to onSuccess.
		return getEntityByteArray(entity);
	}

	public void onSuccess(Header[] headers, byte[] binaryData) {
	}

	@Override
	public void onSuccess(Header[] headers, Object t) {
		// The cast relies on t being the byte array built by processResponse.
		onSuccess(headers, (byte[])t);
	}

	@Override
	public void onFailed(int errorCode) {

	}

}
