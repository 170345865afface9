package com.ellenia.direto.base;

import com.ellenia.direto.model.wrapper.AppConfigResponse;
import com.ellenia.direto.model.wrapper.BrandInfoResponse;
import com.ellenia.direto.model.wrapper.GenericResponse;
import com.ellenia.direto.model.wrapper.NearestStoreResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The server's calls.
 */
public interface Webservices {
    @GET("brands/{brand}")
    Observable<BrandInfoResponse> brandInfo(@Path("brand") String brand);

    @GET("brands/{brand}/nearest-store")
    Observable<NearestStoreResponse> findNearestStore(@Path("brand") String brand, @Query("latitude") String latitude,
                                                      @Query("longitude") String longitude);

    @GET("brands/{brand}/app-config")
    Observable<AppConfigResponse> appConfig(@Path("brand") String brand);

    @FormUrlEncoded
    @POST("push/opened")
    Observable<GenericResponse> trackPushOpen(@FieldMap Map<String, String> extras);

    @FormUrlEncoded
    @POST("push/token")
    Observable<GenericResponse> registerPushToken(@Field("brand") String brand, @Field("store_id") String storeId,
                                                  @Field("token") String token);
}
