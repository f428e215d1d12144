package com.zentero.framework.net;

import android.text.TextUtils;

import java.io.InputStream;

/**
 * mName may be null. An empty or null content type falls back to application/octet-stream.
 */
class RequestParams$StreamWrapper {

    /** 输入流 */
    InputStream mInputStream;
    /** 文件名称 */
    String mName;
    /** 文件类型 */
    String mContentType;

    RequestParams$StreamWrapper(InputStream pInputStream, String pName, String pContentType) {
        mInputStream = pInputStream;
        mName = pName;
        if (TextUtils.isEmpty(pContentType))
            mContentType = "application/octet-stream";
        else
            mContentType = pContentType;
    }
}
