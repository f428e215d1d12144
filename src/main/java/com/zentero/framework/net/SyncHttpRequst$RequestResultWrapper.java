package com.zentero.framework.net;

import com.zentero.framework.LogUtil;

import org.apache.http.Header;

/**
 * 同步请求结果包装类
 */

public class SyncHttpRequst$RequestResultWrapper {
    private int mResultCode;
    private Header[] mResponseHeaders;
    private Object mResult;

    /**
     * A null result yields code 5, the same fallback code used for unmapped exceptions.
     */
    SyncHttpRequst$RequestResultWrapper(PPHttpRequest$RequestResult rlt) {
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
