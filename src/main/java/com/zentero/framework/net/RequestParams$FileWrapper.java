package com.zentero.framework.net;

import android.text.TextUtils;

import java.io.File;

/**
 * mName is already defaulted by RequestParams.add to the file's name.
 */
class RequestParams$FileWrapper {

    /** 文件 */
    File mFile;
    /** 文件名称 */
    String mName;
    /** 文件类型 */
    String mContentType;

    RequestParams$FileWrapper(File pFile, String pFileName, String pContentType) {
        mFile = pFile;
        mName = pFileName;
        // An empty or null type falls back to application/octet-stream.
        if (TextUtils.isEmpty(pContentType))
            mContentType = "application/octet-stream";
        else
            mContentType = pContentType;
    }
}
