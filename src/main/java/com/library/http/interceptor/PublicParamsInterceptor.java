package com.library.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets its IBuildPublicParams add the public parameters to each request before it goes out.
 */
public class PublicParamsInterceptor implements Interceptor {

    private final IBuildPublicParams buildPublicParams;

    public PublicParamsInterceptor(IBuildPublicParams buildPublicParams) {
        this.buildPublicParams = buildPublicParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // OkHttp requests are immutable, so headers go on a copy; the builder returned is what is
        // sent.
        Request.Builder builder = buildPublicParams.buildPublicParams(chain.request().newBuilder());
        return chain.proceed(builder.build());
    }
}
