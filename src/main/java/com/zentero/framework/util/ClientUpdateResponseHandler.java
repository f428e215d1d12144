/*
 * Turns the update-check response into a ClientUpdateItem through the controller's parser and
 * moves the controller's state: WAIT_DOWNLOAD on success, UNDO on failure. Results go to the
 * request callback when one is set; otherwise success starts the download directly and failure
 * goes to the download callback.
 */
package com.zentero.framework.util;

import com.zentero.framework.net.handler.JSONModelResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更新请求的处理句柄
 * 
 * @ClassName: ClientUpdateResponseHandler
 */
class ClientUpdateResponseHandler extends JSONModelResponseHandler<ClientUpdateController.ClientUpdateItem> {

	final ClientUpdateController controller;

	ClientUpdateResponseHandler(ClientUpdateController controller) {
		this.controller = controller;
	}

	@Override
	protected ClientUpdateController.ClientUpdateItem parseJSONObject(Header[] headers,
			JSONObject responseJsonObject) {
		return controller.mResponseParser.parseJSONObject(headers,
				responseJsonObject);
	}

	@Override
	public void onSuccess(Header[] headers, ClientUpdateController.ClientUpdateItem result) {
		// State is set before any callback, so a nextStep call made from inside onSuccess starts
		// the download.
		controller.mUpdateState = ClientUpdateController.ClientUpdateState.WAIT_DOWNLOAD;
		controller.mUpdateItem = result;

		if (controller.mRequestCallback != null) {
			controller.mRequestCallback.onSuccess(result.mIsNeedUpdate,
					result.mIsForceUpdate, result);
		} else {
			controller.nextStep();
		}
	}

	@Override
	public void onFailed(int errorCode) {
		// UNDO lets a later nextStep send the check request again.
		controller.mUpdateState = ClientUpdateController.ClientUpdateState.UNDO;

		if (controller.mRequestCallback != null) {
			controller.mRequestCallback.onFailed(errorCode);
		} else if (controller.mDownloadCallback != null) {
			controller.mDownloadCallback.onFailed(0, errorCode);
		} else {
			throw new UnsupportedOperationException("必须要设定ClientUpdateDownloadCallback");
		}
	}

}
