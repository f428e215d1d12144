package com.zentero.framework.net;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * What a request runner (PPHttpRequest) and the multipart body need from a response handler:
 * read the answer, and send it the request's events. BaseResponseHandler implements it.
 */
public interface IResponseHandle {

	Object processResponse(Header[] headers, HttpEntity entity);

	void sendStartMessage();

	void sendSuccessMessage(Header[] headers, Object object);

	void sendFailedMessage(int errorCode);

	void sendRetryMessage(int retryCount, Exception exception);

	void sendCancelMessage();

	void sendFinishMessage();

	void sendRequestProgressMessage(int writtenSize, int totalSize);
}
