/*
 * Runs HTTP requests synchronously: getResult calls PPHttpRequest.makeRequest on the calling
 * thread and wraps its outcome, and getEmptyResult supplies a wrapper with code 5 and no value.
 * The Builder collects URL, headers, params, handler and method through the inherited
 * BaseHttpRequest.Builder fields. Its commit method sends them through post or get and hands the
 * wrapper back to the caller.
 */
package com.zentero.framework.net;

import android.content.Context;

import com.zentero.framework.LogUtil;

import org.apache.http.Header;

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

    @Override
    RequestResultWrapper getEmptyResult() {
        // A null result gives code 5 with no headers and no value.
        return new RequestResultWrapper(null);
    }

    @Override
    RequestResultWrapper getResult(PPHttpRequest request, BaseResponseHandler pResponseHandler) {
        LogUtil.d(TAG, "making sync request");
        PPHttpRequest.RequestResult result = request.makeRequest();
        return new RequestResultWrapper(result);
    }

    /**
     * 同步请求结果包装类
     */

    public static class RequestResultWrapper {
        private int mResultCode;
        private Header[] mResponseHeaders;
        private Object mResult;

        /**
         * If copying the fields throws ClassCastException, the code becomes 9 and the value
         * becomes null, while fields already copied keep their values.
         */
        RequestResultWrapper(PPHttpRequest.RequestResult rlt) {
            if (rlt == null) {
                mResultCode = 5;
            } else {
                try {
                    mResultCode = rlt.mResultCode;
                    mResponseHeaders = rlt.mResponseHeaders;
                    mResult = rlt.mResult;
                } catch (ClassCastException e) {
                    LogUtil.e("SyncHttpRequst", "SyncHttpRequest classcastfailed", e);
                    mResultCode = 9;
                    mResult = null;
                }
            }
        }

        public int code() {
            return mResultCode;
        }

        public Header[] getResponseHeaders() {
            return mResponseHeaders;
        }

        public Object value() {
            return mResult;
        }
    }

    public static final class Builder extends BaseHttpRequest.Builder {
        private SyncHttpRequst mRequestClient;

        public Builder(Context pContext) {
            // Each builder made this way gets its own new request client.
            this(pContext, new SyncHttpRequst(pContext));
        }

        public Builder(Context pContext, SyncHttpRequst pHttpRequest) {
            super(pContext);
            mRequestClient = pHttpRequest;
        }

        /**
         * 提交网络请求
         *
         * @return 请求结果，不支持的请求方法返回null
         */
        public final RequestResultWrapper commit() {
            // The results of post and get are cast to RequestResultWrapper; any method other than
            // POST or GET returns null without sending anything.
            if (mMethod == BaseHttpRequest.HttpMethod.POST) {
                return (RequestResultWrapper) mRequestClient.post(mUrl, mHeaders, mParams, mResponseHandler);
            } else if (mMethod == BaseHttpRequest.HttpMethod.GET) {
                return (RequestResultWrapper) mRequestClient.get(mUrl, mHeaders, mParams, mResponseHandler);
            } else {
                return null;
            }
        }
    }
}
