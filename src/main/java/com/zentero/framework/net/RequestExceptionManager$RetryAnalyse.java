package com.zentero.framework.net;

/**
 * mRetryTimes stays 0 when mRetry is false.
 */
class RequestExceptionManager$RetryAnalyse {
    boolean mRetry;
    int mErrorCode;
    int mRetryTimes;
}
