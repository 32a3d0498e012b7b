/*
 * Each IOException from chain.proceed is either rethrown, ending the loop, or logged and followed
 * by a sleep before the same request is sent again. Builder only gathers the two values for the
 * constructor.
 */
package com.milero.sdk.http;

import com.milero.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that repeats a call failing with an IOException, up to maxRetries times,
 * waiting retryInterval milliseconds between tries.
 */
public class RetryPolicy implements Interceptor {
    public final int maxRetries;
    public final long retryInterval;

    public RetryPolicy(int maxRetries, long retryInterval) {
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        // With maxRetries 2, a request that always fails is sent 3 times: the failures at retries
        // 0 and 1 are retried, and the one at 2 is thrown. maxRetries 0 means a single try.
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retries >= maxRetries) {
                    throw e;
                }
                retries++;
                LogUtil.e("request retry " + retries + ": " + e.getMessage());
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException ie) {
                    // An interrupt during the wait restores the interrupt flag and gives up,
                    // rethrowing the last IOException rather than the InterruptedException.
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public static class Builder {
        public int maxRetries;
        public long retryInterval;

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRetryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        /**
         * The Builder fields default to 0, so build() with no setters called gives a policy that
         * never retries.
         */
        public RetryPolicy build() {
            return new RetryPolicy(maxRetries, retryInterval);
        }
    }
}
