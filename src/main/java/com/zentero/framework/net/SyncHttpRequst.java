package com.zentero.framework.net;

import android.content.Context;

import com.zentero.framework.LogUtil;

/**
 * 同步的网络请求
 */

public class SyncHttpRequst extends BaseHttpRequest {

    private static final String TAG = "SyncHttpRequst";

    public SyncHttpRequst(Context context) {
        super(context);
    }

    public SyncHttpRequst(Context context, int retryTimes) {
        super(context, retryTimes);
    }

    /**
     * Wraps null, so callers get result code 5 with no headers and no value.
     */
    @Override
    SyncHttpRequst$RequestResultWrapper getEmptyResult() {
        return new SyncHttpRequst$RequestResultWrapper(null);
    }

    @Override
    SyncHttpRequst$RequestResultWrapper getResult(PPHttpRequest request, BaseResponseHandler pResponseHandler) {
        LogUtil.d(TAG, "making sync request");
        PPHttpRequest$RequestResult result = request.makeRequest();
        return new SyncHttpRequst$RequestResultWrapper(result);
    }
}
