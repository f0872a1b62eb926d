/*
 * Hands each request unchanged to the next OkHttp chain link and returns that link's response,
 * adding no behaviour of its own.
 */
package com.quamera.betalingsservice.rest;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PassThroughInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
