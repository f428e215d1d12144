/*
 * Decides whether a failed HTTP request should be retried and turns its exception into an integer
 * error code. Three static tables hold the retryable exception types, the non-retryable ones and a
 * code for each exact exception class. Every instance shares these tables, and the static add
 * methods can extend them. Each instance counts retries for one request against its own limit, so
 * reset must be called before the same instance handles a new request. retryRequest blocks the
 * calling thread for the retry interval before it reports a retry.
 */
package com.zentero.framework.net;

import android.os.SystemClock;

import com.zentero.framework.LogUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.NoHttpResponseException;

public class RequestExceptionManager {

    private static final String TAG = "RequestExceptionManager";
    /**
     * Retryable types are matched with isInstance, so subclasses such as ConnectException, which
     * extends SocketException, also qualify.
     */
    private static HashSet sExceptionWhitelist = new HashSet(4);
    private static HashSet sExceptionBlacklist = new HashSet(7);
    /**
     * Keyed by exact exception class; unlike the two sets, it does not match subclasses.
     */
    private static HashMap sExceptionErrorCodeMap = new HashMap(7);

    static {
        sExceptionWhitelist.add(NoHttpResponseException.class);
        sExceptionWhitelist.add(UnknownHostException.class);
        sExceptionWhitelist.add(SocketTimeoutException.class);
        sExceptionWhitelist.add(SocketException.class);

        sExceptionBlacklist.add(InterruptedException.class);
        sExceptionBlacklist.add(SSLHandshakeException.class);
        sExceptionBlacklist.add(SSLKeyException.class);
        sExceptionBlacklist.add(SSLPeerUnverifiedException.class);
        sExceptionBlacklist.add(SSLProtocolException.class);
        sExceptionBlacklist.add(SSLException.class);
        sExceptionBlacklist.add(NullPointerException.class);

        sExceptionErrorCodeMap.put(SSLException.class, 6);
        sExceptionErrorCodeMap.put(SocketTimeoutException.class, 3);
        sExceptionErrorCodeMap.put(SocketException.class, 2);
        sExceptionErrorCodeMap.put(NoHttpResponseException.class, 8);
        sExceptionErrorCodeMap.put(SSLHandshakeException.class, 6);
        sExceptionErrorCodeMap.put(SSLKeyException.class, 6);
        sExceptionErrorCodeMap.put(SSLPeerUnverifiedException.class, 6);
        sExceptionErrorCodeMap.put(SSLProtocolException.class, 6);
        sExceptionErrorCodeMap.put(SSLException.class, 6);
        sExceptionErrorCodeMap.put(InterruptedException.class, -1);
        sExceptionErrorCodeMap.put(IOException.class, 2);
        sExceptionErrorCodeMap.put(NullPointerException.class, 4);
        sExceptionErrorCodeMap.put(Exception.class, 5);
    }

    private int mMaxRetries;
    private int mCurrentRetries;
    /**
     * Milliseconds, as handed to SystemClock.sleep before each retry.
     */
    private int mRetrySleepTime;//每次重试间隔时间

    RequestExceptionManager(int maxRetries, int retrySleepTime) {
        mMaxRetries = maxRetries;
        mRetrySleepTime = retrySleepTime;
    }

    public static void addBlackList(Class exceptionClass) {
        sExceptionBlacklist.add(exceptionClass);
    }

    public static void addErrorCodeMap(Class exceptionClass, int errCode) {
        sExceptionErrorCodeMap.put(exceptionClass, errCode);
    }

    public static void addWhiteList(Class exceptionClass) {
        sExceptionWhitelist.add(exceptionClass);
    }

    /**
     * True as soon as any class in the set is the exception's own class or one of its
     * superclasses; an empty set gives false.
     */
    private boolean isInList(HashSet pExceptionList, Throwable pException) {
        boolean isInList = false;
        Class c;
        for (Iterator it = pExceptionList.iterator(); it.hasNext(); ) {
            c = (Class) it.next();
            if (c.isInstance(pException)) {
                isInList = true;
                break;
            }
        }
        return isInList;
    }

    void reset() {
        mCurrentRetries = 0;
    }

    /**
     * The whitelist is tested before the blacklist, so an exception matching both is retried, and
     * one matching neither is not. Once the counter reaches the limit, nothing is retried. Example
     * with mMaxRetries 2 and a repeated SocketTimeoutException: the first two calls sleep and
     * return mRetry true with mRetryTimes 1, then 2, and error code 3. The third call returns
     * mRetry false, mRetryTimes 0 and code 3.
     */
    RetryAnalyse retryRequest(Exception pException) {
        RetryAnalyse response = new RetryAnalyse();
        if (mCurrentRetries >= mMaxRetries) {
            response.mRetry = false;
        } else {
            if (isInList(sExceptionWhitelist, pException)) {
                response.mRetry = true;
            } else if (isInList(sExceptionBlacklist, pException)) {
                response.mRetry = false;
            } else {// 不在黑名单和白名单中的异常，不重试
                response.mRetry = false;
            }
        }
        if (response.mRetry) {
            LogUtil.w(TAG, pException);
            // The sleep happens here on the caller's thread, before the counter rises and before
            // the method returns.
            SystemClock.sleep(mRetrySleepTime);
            mCurrentRetries++;
            response.mRetryTimes = mCurrentRetries;
        } else {
            LogUtil.e(TAG, "httprequest exception stop retry " + pException.getClass().getSimpleName(), pException);
        }
        // The lookup is by exact class, so a ConnectException is retried through the
        // SocketException whitelist entry yet gets 5 here, because only SocketException itself
        // maps to 2.
        Integer errorCode = (Integer) sExceptionErrorCodeMap.get(pException.getClass());
        if (errorCode == null) {
            errorCode = 5;
        }
        response.mErrorCode = errorCode;
        return response;
    }

    /**
     * Verdict returned to the caller; mRetryTimes stays 0 whenever mRetry is false.
     */
    static class RetryAnalyse {
        boolean mRetry;
        int mErrorCode;
        int mRetryTimes;
    }
}
