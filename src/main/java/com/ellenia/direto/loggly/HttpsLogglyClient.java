/*
 * Builds a Retrofit service for the bulk upload from one url by splitting it into base url and
 * token. It also keeps the tags as a comma-joined string for the tagged bulk path. bulkCallback
 * turns Retrofit's callback into the ILogglyClient one.
 */
package com.ellenia.direto.loggly;

import android.text.TextUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Sends logs to Loggly's bulk endpoint. The url ends in the customer token, for example
 * https://logs-01.loggly.com/bulk/TOKEN.
 */
public class HttpsLogglyClient implements ILogglyClient {
    interface Api {
        @POST("{token}/tag/{tags}/")
        Call<ResponseBody> logBulk(@Path("token") String token, @Path("tags") String tags,
                                   @Body JsonObjectsNewLineSeparated events);
    }

    final Api api;
    final String token;
    String tags = "";

    public HttpsLogglyClient(String url) {
        // For a url ending in /bulk/TOKEN, tokenStart is just past the last slash. The base url
        // keeps its trailing slash, as Retrofit needs, and token is TOKEN. A url that ends in a
        // slash gives an empty token.
        int tokenStart = url.lastIndexOf('/') + 1;
        token = url.substring(tokenStart);
        api = new Retrofit.Builder().baseUrl(url.substring(0, tokenStart)).build().create(Api.class);
    }

    public void setTags(String... tags) {
        // setTags("a", "b") gives "a,b"; calling it with no tags gives an empty string.
        this.tags = TextUtils.join(",", tags);
    }

    /**
     * Reports a 2xx answer as success and anything else, failures included, as failure.
     */
    retrofit2.Callback<ResponseBody> bulkCallback(final ILogglyClient.Callback callback) {
        return new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure();
            }
        };
    }
}
