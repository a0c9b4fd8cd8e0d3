package com.library.http.interceptor;

import okhttp3.Request;

/**
 * Adds the parameters that every request carries (headers such as the token) to a request.
 */
public interface IBuildPublicParams {

    /**
     * Returns the builder the request is built from; may be the one passed in.
     */
    Request.Builder buildPublicParams(Request.Builder builder);

}
