package com.ellenia.direto.utils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * As a network interceptor it lets every answer be stored, to be checked again before each use;
 * as an application interceptor it falls back to the stored answer of a GET when the server
 * can't be reached.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only a network interceptor has a connection; as an application interceptor the
        // connection is null.
        if (chain.connection() != null) {
            return chain.proceed(request).newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            // Only GETs fall back to the cache; other methods rethrow.
            if (!"GET".equals(request.method())) {
                throw e;
            }
            // FORCE_CACHE answers from the cache alone; OkHttp gives 504 when nothing usable is
            // stored.
            Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            if (cached.code() == 504) {
                // The 504 is closed before the original network error is thrown again.
                cached.close();
                throw e;
            }
            return cached;
        }
    }
}
