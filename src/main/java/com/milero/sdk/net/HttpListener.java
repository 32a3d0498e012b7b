package com.milero.sdk.net;

/**
 * Result of an HTTP request: the request tag and the response body on success, or an error message.
 */
public interface HttpListener {
    void onSucceed(int requestCode, String tag, String result);

    /**
     * A failure carries only the request code and a message, with no tag or body.
     */
    void onFailed(int requestCode, String msg);
}
