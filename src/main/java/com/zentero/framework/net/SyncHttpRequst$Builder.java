package com.zentero.framework.net;

import android.content.Context;

public final class SyncHttpRequst$Builder extends BaseHttpRequest.Builder {
    private SyncHttpRequst mRequestClient;

    public SyncHttpRequst$Builder(Context pContext) {
        this(pContext, new SyncHttpRequst(pContext));
    }

    /**
     * Lets a client built elsewhere, e.g. with its own retry count, be reused.
     */
    public SyncHttpRequst$Builder(Context pContext, SyncHttpRequst pHttpRequest) {
        super(pContext);
        mRequestClient = pHttpRequest;
    }

    /**
     * 提交网络请求
     *
     * @return 请求结果，不支持的请求方法返回null
     */
    public final SyncHttpRequst$RequestResultWrapper commit() {
        if (mMethod == BaseHttpRequest.HttpMethod.POST) {
            return (SyncHttpRequst$RequestResultWrapper) mRequestClient.post(mUrl, mHeaders, mParams, mResponseHandler);
        } else if (mMethod == BaseHttpRequest.HttpMethod.GET) {
            return (SyncHttpRequst$RequestResultWrapper) mRequestClient.get(mUrl, mHeaders, mParams, mResponseHandler);
        } else {
            return null;
        }
    }
}
