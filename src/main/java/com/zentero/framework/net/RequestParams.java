/*
 * Collects request parameters of three kinds (plain strings, input streams and files), each in its
 * own insertion-ordered map keyed by parameter name, and turns them into an HTTP body or a query
 * string. getParamEntity picks the body type: string parameters alone yield a URL-encoded form
 * entity, while any stream or file switches to a multipart entity that receives the response
 * handler. getParamString encodes only the string parameters for use in a URL, using the current
 * content encoding, which defaults to UTF-8. The same key can sit in more than one map at once,
 * which is why remove clears it from all three.
 */
package com.zentero.framework.net;

import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class RequestParams {

    private static final String TAG = "RequestParams";

    private LinkedHashMap mStringParams;
    private LinkedHashMap mStreamParams;
    private LinkedHashMap mFileParams;
    private String mContentEncoding = HTTP.UTF_8;

    public RequestParams() {
        init();
    }

    /**
     * Puts the pair straight into the map without add's checks, so an empty key or a null value is
     * stored as given.
     */
    public RequestParams(String pKey, String pValue) {
        init();
        mStringParams.put(pKey, pValue);
    }

    /**
     * Keys and values are cast to String, so a non-String entry throws ClassCastException and a
     * null value throws IllegalArgumentException from add; a null map leaves the params empty.
     */
    public RequestParams(Map pMap) {
        init();
        if (pMap != null)
            for (Iterator iterator = pMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                add((String) entry.getKey(), (String) entry.getValue());
            }
    }

    /**
     * Constructs a new RequestParams instance containing the key/value string params from the specified
     * array of strings.
     *
     * @param pKeysAndValues a sequence of keys and values.
     * @throws IllegalArgumentException if the number of arguments isn't even.
     */
    public RequestParams(String... pKeysAndValues) {
        init();
        int len = pKeysAndValues.length;
        // Arguments are read as key, value, key, value; three arguments such as "a", "1", "b"
        // throw before any pair is added.
        if (len % 2 != 0)
            throw new IllegalArgumentException("Supplied arguments must be even");
        for (int i = 0; i < len; i += 2)
            add(pKeysAndValues[i], pKeysAndValues[i + 1]);
    }

    /**
     * Returns null when the encoding name is not supported; the failure is only logged.
     */
    private HttpEntity createFormEntity() {
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(getFormParamsList(), this.mContentEncoding);
        } catch (UnsupportedEncodingException e) {
            LogUtil.w(TAG, "createFormEntity failed", e);
        }
        return entity;
    }

    /**
     * Parts are added strings first, then streams, then files, each group in insertion order; a
     * stream wrapper holding a null stream is skipped.
     */
    private HttpEntity createMultipartEntity(IResponseHandle pResponseHandler) {
        Map.Entry entry;
        FileWrapper fileWrapper;
        StreamWrapper stream;
        HttpMultipartEntity entity = new HttpMultipartEntity(pResponseHandler);

        for (Iterator iterator = mStringParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            entity.addParam((String) entry.getKey(), (String) entry.getValue());
        }

        for (Iterator iterator = mStreamParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            stream = (StreamWrapper) entry.getValue();
            if (stream.mInputStream != null) {
                entity.addParam((String) entry.getKey(), stream.mName, stream.mInputStream, stream.mContentType);
            }
        }

        for (Iterator iterator = mFileParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            fileWrapper = (FileWrapper) entry.getValue();
            entity.addParam((String) entry.getKey(), fileWrapper.mFile, fileWrapper.mName, fileWrapper.mContentType);
        }

        return entity;
    }

    /**
     * Each pair is also written to the debug log, value included.
     */
    private List getFormParamsList() {
        Map.Entry entry;
        List lparams = new LinkedList();
        for (Iterator iterator = mStringParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            LogUtil.d(TAG, (String) entry.getKey() + " = " + (String) entry.getValue());
            lparams.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }

        return lparams;
    }

    private void init() {
        mStringParams = new LinkedHashMap();
        mStreamParams = new LinkedHashMap();
        mFileParams = new LinkedHashMap();
    }

    public final void add(String pKey, File pFile) throws FileNotFoundException {
        add(pKey, pFile, null);
    }

    public final void add(String pKey, File pFile, String pFileName) throws FileNotFoundException {
        add(pKey, pFile, pFileName, null);
    }

    /**
     * 文件参数
     *
     * @param pKey         key
     * @param pFile        file对象
     * @param pFileName    如果不为空，则用此作为文件名传送给服务器，否则用file的名字
     * @param pContentType 文件类型，未知可以为null
     * @throws FileNotFoundException
     */
    public final void add(String pKey, File pFile, String pFileName, String pContentType) throws FileNotFoundException {
        // The file check comes first, so a missing file throws even when the key is empty; an
        // empty key is then dropped silently.
        if (pFile == null || !pFile.exists())
            throw new FileNotFoundException();
        // Example: a file at /x/photo.jpg with a null or empty name is sent as photo.jpg.
        if (TextUtils.isEmpty(pFileName))
            pFileName = pFile.getName();
        if (TextUtils.isEmpty(pKey)) {
            return;
        } else {
            mFileParams.put(pKey, new FileWrapper(pFile, pFileName, pContentType));
            return;
        }
    }

    public final void add(String pKey, InputStream pStream) {
        add(pKey, pStream, null);
    }

    public final void add(String pKey, InputStream pStream, String pName) {
        add(pKey, pStream, pName, null);
    }

    /**
     * 文件类型参数
     *
     * @param pKey         key
     * @param pStream      文件内容的输入流
     * @param pName        作为文件名传给服务器，可以传null
     * @param pContentType 文件类型，未知可以为null
     */
    public final void add(String pKey, InputStream pStream, String pName, String pContentType) {
        // An empty key or a null stream is ignored without an error.
        if (!TextUtils.isEmpty(pKey) && pStream != null) {
            StreamWrapper streamwrapper = new StreamWrapper(pStream, pName, pContentType);
            mStreamParams.put(pKey, streamwrapper);
        }
    }

    public final void add(String pKey, String pValue) {
        // A null value throws before the key is examined, and an empty key is then dropped.
        // Re-adding an existing key replaces its value but keeps its original position in the map.
        if (pValue == null)
            throw new IllegalArgumentException("不能向接口传递null");
        if (!TextUtils.isEmpty(pKey) && pValue != null) {
            mStringParams.put(pKey, pValue);
        }
    }

    /**
     * Dispatches on each value's runtime type and skips values of other types, including null. A
     * missing file throws partway through, leaving the earlier entries added.
     */
    public final void addAll(Map pMap) throws FileNotFoundException {
        if (pMap != null)
            for (Iterator iterator = pMap.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object obj = entry.getValue();
                if (obj instanceof String) {
                    add((String) entry.getKey(), (String) entry.getValue());
                } else if (obj instanceof InputStream) {
                    add((String) entry.getKey(), (InputStream) entry.getValue(), null);
                } else if (obj instanceof File) {
                    add((String) entry.getKey(), (File) entry.getValue(), null);
                }
            }
    }

    public final String getContentEncoding() {
        return mContentEncoding;
    }

    /**
     * Example: after only add("q", "x"), this gives the form body q=x; adding any file or stream
     * turns the same string params into multipart parts instead.
     */
    final HttpEntity getParamEntity(IResponseHandle pResponseHandler) {
        if (mStreamParams.isEmpty() && mFileParams.isEmpty())
            return createFormEntity();
        else
            return createMultipartEntity(pResponseHandler);
    }

    public final String getParamString() {
        String s = URLEncodedUtils.format(getFormParamsList(), mContentEncoding);
        // URLEncodedUtils form-encodes spaces as '+', and this step turns them into %20, so "a b"
        // becomes "a%20b". A literal '+' in a value was already encoded as %2B and stays intact.
        s = s.replace("+", "%20");
        return s;
    }

    /**
     * Returns the live map, so changes made through it change these params.
     */
    public final LinkedHashMap getStringParams() {
        return mStringParams;
    }

    public final void remove(String pKey) {
        mStringParams.remove(pKey);
        mStreamParams.remove(pKey);
        mFileParams.remove(pKey);
    }

    /**
     * @param pEncoding 编码,默认为UTF-8
     */
    public final void setContentEncoding(String pEncoding) {
        // Null or empty names are ignored, and the previous encoding stays.
        if (!TextUtils.isEmpty(pEncoding))
            mContentEncoding = pEncoding;
    }

    @Override
    public final String toString() {
        Map.Entry entry;
        StringBuilder result;
        result = new StringBuilder(28);
        for (Iterator iterator = mStringParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            if (result.length() > 0)
                result.append('&');
            result.append((String) entry.getKey());
            result.append('=');
            result.append((String) entry.getValue());
        }

        for (Iterator iterator = mStreamParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            if (result.length() > 0)
                result.append('&');
            result.append((String) entry.getKey());
            result.append('=');
            result.append("STREAM");
            if (!TextUtils.isEmpty(((StreamWrapper) entry.getValue()).mName))
                result.append("_NAME_" + ((StreamWrapper) entry.getValue()).mName);
        }

        for (Iterator iterator = mFileParams.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();
            if (result.length() > 0)
                result.append('&');
            result.append((String) entry.getKey());
            result.append('=');
            result.append("FILE_NAME_" + ((FileWrapper) entry.getValue()).mFile.getName());
        }

        return result.toString();
    }

    /**
     * Upload file paired with the name sent to the server; an empty content type becomes
     * application/octet-stream.
     */
    static class FileWrapper {

        /** 文件 */
        File mFile;
        /** 文件名称 */
        String mName;
        /** 文件类型 */
        String mContentType;

        FileWrapper(File pFile, String pFileName, String pContentType) {
            mFile = pFile;
            mName = pFileName;
            if (TextUtils.isEmpty(pContentType))
                mContentType = "application/octet-stream";
            else
                mContentType = pContentType;
        }
    }

    /**
     * Same as FileWrapper but for a stream, whose name may stay null.
     */
    static class StreamWrapper {

        /** 输入流 */
        InputStream mInputStream;
        /** 文件名称 */
        String mName;
        /** 文件类型 */
        String mContentType;

        StreamWrapper(InputStream pInputStream, String pName, String pContentType) {
            mInputStream = pInputStream;
            mName = pName;
            if (TextUtils.isEmpty(pContentType))
                mContentType = "application/octet-stream";
            else
                mContentType = pContentType;
        }
    }
}
