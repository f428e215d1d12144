package com.zentero.framework.net;

import org.apache.http.Header;

/**
 * What one run of a PPHttpRequest gave: the HTTP status (or the error code of
 * RequestExceptionManager when no answer came), the answer's headers and what the handler's
 * processResponse returned.
 */
class PPHttpRequest$RequestResult {
    int mResultCode = 5;
    Header[] mResponseHeaders;
    Object mResult;
}
