package com.ellenia.direto.base;

import com.ellenia.direto.model.NotificationsResponse;
import com.ellenia.direto.model.CustomPage;
import com.ellenia.direto.model.wrapper.MemberGetMemberCodeWrapper;
import com.ellenia.direto.model.wrapper.OrdersResponse;
import com.ellenia.direto.model.wrapper.AppConfigResponse;
import com.ellenia.direto.model.wrapper.BrandInfoResponse;
import com.ellenia.direto.model.wrapper.BusinessHoursResponse;
import com.ellenia.direto.model.wrapper.CategoriesResponse;
import com.ellenia.direto.model.wrapper.GenericResponse;
import com.ellenia.direto.model.wrapper.LoginResponse;
import com.ellenia.direto.model.wrapper.ResetPasswordResponse;
import com.ellenia.direto.model.wrapper.ItemPropertiesResponse;
import com.ellenia.direto.model.wrapper.NearestStoreResponse;
import com.ellenia.direto.model.wrapper.StoreResponse;
import com.ellenia.direto.model.wrapper.UpsellItemsResponse;
import com.ellenia.direto.model.wrapper.AddressResponse;
import com.ellenia.direto.model.wrapper.AvailableDaysResponse;
import com.ellenia.direto.model.wrapper.CardsResponse;
import com.ellenia.direto.model.wrapper.PaymentMethodsResponse;
import com.ellenia.direto.model.wrapper.SubmitOrderResponse;
import com.ellenia.direto.model.wrapper.UserHasMemberGetMemberResponse;
import com.ellenia.direto.model.wrapper.UserLoyaltyResponse;
import com.ellenia.direto.model.wrapper.VoucherCodeResponse;
import com.ellenia.direto.model.wrapper.AddressesResponse;
import com.ellenia.direto.model.wrapper.AutoCompleteDetailResponse;
import com.ellenia.direto.model.wrapper.AutoCompleteResponse;
import com.ellenia.direto.model.wrapper.DeliveryFeeByLatLngResponse;
import com.ellenia.direto.model.wrapper.DeliveryFeesResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The server's calls. A store in a path may be named by its id, encoded name, hash or external id.
 */
public interface Webservices {
    /**
     * Nothing is sent until the Observable is subscribed, and each subscription sends its own
     * request. A reply outside 2xx reaches onError as an HttpException, not onNext with an error
     * body.
     */
    @GET("brands/{brand}")
    Observable<BrandInfoResponse> brandInfo(@Path("brand") String brand);

    /**
     * Latitude and longitude go out exactly as the text the caller gives, so the caller chooses
     * the decimal form. A null one leaves that parameter out of the URL rather than sending it
     * empty.
     */
    @GET("brands/{brand}/nearest-store")
    Observable<NearestStoreResponse> findNearestStore(@Path("brand") String brand, @Query("latitude") String latitude,
                                                      @Query("longitude") String longitude);

    /**
     * This is keyed by brand only, with no store segment. The brand is percent-encoded into the
     * path, and a null brand fails the request with IllegalArgumentException instead of sending a
     * call.
     */
    @GET("brands/{brand}/app-config")
    Observable<AppConfigResponse> appConfig(@Path("brand") String brand);

    /**
     * The store here is text, so any of the forms named above fits. A numeric id must be turned
     * into a string first.
     */
    @GET("brands/{brand}/stores/{store}")
    Observable<StoreResponse> storeInfo(@Path("brand") String brand, @Path("store") String store);

    /**
     * Categories, business hours, upsell and the later store calls take the store as text in the
     * same way. Only the methods whose store parameter is a Long need the numeric id.
     */
    @GET("brands/{brand}/stores/{store}/categories")
    Observable<CategoriesResponse> categories(@Path("brand") String brand, @Path("store") String store);

    @GET("brands/{brand}/stores/{store}/business-hours")
    Observable<BusinessHoursResponse> businessHours(@Path("brand") String brand, @Path("store") String store);

    /**
     * Here the store is a Long, so only the numeric id will do, while the item stays text. A null
     * store or item fails the request instead of leaving an empty path segment.
     */
    @GET("brands/{brand}/stores/{store}/items/{item}/properties")
    Observable<ItemPropertiesResponse> itemProperties(@Path("brand") String brand, @Path("store") Long store,
                                                      @Path("item") String item);

    /**
     * All item ids travel in the single items parameter, joined by the caller in whatever form the
     * server reads, because Retrofit adds no separator. A null itemIds drops the parameter
     * altogether.
     */
    @GET("brands/{brand}/stores/{store}/upsell")
    Observable<UpsellItemsResponse> upsellItems(@Path("brand") String brand, @Path("store") String store,
                                                @Query("items") String itemIds);

    /**
     * Marking these as read is a separate POST, markNotificationsRead, which covers all of the
     * store's notifications for the user.
     */
    @GET("brands/{brand}/stores/{store}/notifications")
    Observable<NotificationsResponse> notifications(@Path("brand") String brand, @Path("store") String store);

    /**
     * Marks all of the user's notifications from the store as read.
     */
    @POST("brands/{brand}/stores/{store}/notifications/read")
    Observable<GenericResponse> markNotificationsRead(@Path("brand") String brand, @Path("store") String store);

    /**
     * The user's past orders at the store (none for a guest).
     */
    @GET("brands/{brand}/stores/{store}/orders")
    Observable<OrdersResponse> orders(@Path("brand") String brand, @Path("store") String store);

    /**
     * The user's referral code, the voucher it gives and the prizes the user may redeem.
     */
    @GET("brands/{brand}/stores/{store}/member-get-member/code")
    Observable<MemberGetMemberCodeWrapper> memberGetMemberCode(@Path("brand") String brand, @Path("store") String store);

    /**
     * One of the store's custom pages, by id.
     */
    @GET("brands/{brand}/stores/{store}/pages/{page}")
    Observable<CustomPage> customPage(@Path("brand") String brand, @Path("store") String store, @Path("page") Integer page);

    /**
     * The payment methods the store takes on delivery.
     */
    @GET("brands/{brand}/stores/{store}/payment-methods")
    Observable<PaymentMethodsResponse> paymentMethods(@Path("brand") String brand, @Path("store") String store);

    /**
     * Sends an order paid on delivery: its lines, address, payment (method, change), schedule,
     * voucher, notes, invoice and amounts, as JSON.
     */
    @POST("brands/{brand}/stores/{store}/orders")
    Observable<SubmitOrderResponse> submitOrder(@Path("brand") String brand, @Path("store") String store,
                                                @Body Map<String, Object> order);

    /**
     * Checks a voucher code for an order of this subtotal; a valid code answers its voucher.
     */
    @GET("brands/{brand}/stores/{store}/vouchers/{code}")
    Observable<VoucherCodeResponse> validateVoucherCode(@Path("brand") String brand, @Path("store") String store,
                                                        @Path("code") String code, @Query("subtotal") String subtotal);

    /**
     * The store's loyalty programme as offered to the user.
     */
    @GET("brands/{brand}/stores/{store}/loyalty")
    Observable<UserLoyaltyResponse> loyaltyProgram(@Path("brand") String brand, @Path("store") String store,
                                                   @Header("X-User-Token") String token);

    /**
     * The referral prize the user may apply to this order, if any.
     */
    @GET("brands/{brand}/stores/{store}/member-get-member/prize")
    Observable<UserHasMemberGetMemberResponse> userMemberGetMemberPrize(@Path("brand") String brand, @Path("store") String store,
                                                                        @Header("X-User-Token") String token);

    /**
     * Keeps the user's address for the store and answers it with its current delivery fee. An
     * empty ignore_delivery_area asks the server to refuse an address outside the delivery area.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/address")
    Observable<AddressResponse> setAddress(@Path("brand") String brand, @Path("store") String store,
                                           @Field("ignore_delivery_area") String ignoreDeliveryArea,
                                           @FieldMap Map<String, Object> address);

    /**
     * The days, and their times, an order can be scheduled for.
     */
    @GET("brands/{brand}/stores/{store}/available-days")
    Observable<AvailableDaysResponse> availableDays(@Path("brand") String brand, @Path("store") String store);

    /**
     * The cards the user saved with the store.
     */
    @GET("brands/{brand}/stores/{store}/cards")
    Observable<CardsResponse> userCards(@Path("brand") String brand, @Path("store") String store);

    /**
     * Pays an order online, with a card or a Google Pay token, as JSON; the same order as
     * submitOrder, with "card", "saveCard" and "token".
     */
    @POST("brands/{brand}/stores/{store}/payments")
    Observable<SubmitOrderResponse> pay(@Path("brand") String brand, @Path("store") String store,
                                        @Body Map<String, Object> payment);

    /**
     * Logs in with e-mail and password; answers the user and a new token, or status "fail".
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/login")
    Observable<LoginResponse> login(@Path("brand") String brand, @Path("store") String store,
                                    @Field("email") String email, @Field("password") String password);

    /**
     * Sends the user whose e-mail or CPF (whichever is not empty) this is an e-mail to reset the
     * password; an unknown one answers status "error" with a message.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/reset-password")
    Observable<ResetPasswordResponse> resetPassword(@Path("brand") String brand, @Path("store") String store,
                                                    @Field("email") String email, @Field("document") String document);

    /**
     * Creates the account and logs it in (user and token); a taken e-mail or CPF answers status
     * "error" with errorCode SignUpResponse.DUPLICATE_EMAIL or DUPLICATE_DOCUMENT.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/sign-up")
    Observable<LoginResponse> signUp(@Path("brand") String brand, @Path("store") String store,
                                     @Field("name") String name, @Field("document") String document,
                                     @Field("email") String email, @Field("telephone") String telephone,
                                     @Field("birthday") String birthday, @Field("password") String password);

    /**
     * Logs in with a Facebook access token. A user whose profile lacks the telephone, CPF or birth
     * date comes without a token: the second log-in step completes it.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/facebook-login")
    Observable<LoginResponse> facebookLogin(@Path("brand") String brand, @Path("store") String store,
                                            @Field("facebook_token") String facebookToken);

    /**
     * Completes the profile of the user a Facebook log-in named by its identifier, and logs it in.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/login-second-step")
    Observable<LoginResponse> loginSecondStep(@Path("brand") String brand, @Path("store") Long store,
                                              @Field("identifier") String identifier, @Field("email") String email,
                                              @Field("telephone") String telephone, @Field("document") String document,
                                              @Field("birthday") String birthday, @Field("device") String device);

    /**
     * The logged-in user, with the token.
     */
    @GET("brands/{brand}/stores/{store}/user")
    Observable<LoginResponse> retrieveUser(@Path("brand") String brand, @Path("store") String store,
                                           @Header("X-User-Token") String token);

    /**
     * Saves the profile fields the server asked for before taking an order.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/user")
    Observable<LoginResponse> additionalUserInfo(@Path("brand") String brand, @Path("store") Long store,
                                                 @Field("user_id") Long userId, @Field("email") String email,
                                                 @Field("telephone") String telephone, @Field("document") String document,
                                                 @Field("birthday") String birthday, @Header("X-User-Token") String token);

    /**
     * The address of a zip code (result.address) and, unless ignoreDeliveryArea is set, whether the
     * store delivers there, as the delivery check at a point answers.
     */
    @GET("brands/{brand}/stores/{store}/zipcodes/{zipcode}")
    Observable<DeliveryFeeByLatLngResponse> addressByZipcode(@Path("brand") String brand, @Path("store") String store,
                                                             @Path("zipcode") String zipcode,
                                                             @Query("ignore_delivery_area") String ignoreDeliveryArea);

    /**
     * The known addresses of some zip codes; the body is {"zipcodes": [...]}.
     */
    @POST("brands/{brand}/stores/{store}/addresses/by-zipcode")
    Observable<AddressesResponse> addressesByZipcode(@Path("brand") String brand, @Path("store") Long store,
                                                     @Body Map<String, Object> zipcodes);

    /**
     * Street suggestions for the typed text (status "OK" or "ZERO_RESULTS").
     */
    @GET("addresses/autocomplete")
    Observable<AutoCompleteResponse> autocompleteAddresses(@Query("types") String types, @Query("sensor") String sensor,
                                                           @Query("input") String input, @Query("components") String components);

    /**
     * The parts and location of a street suggestion, by its reference.
     */
    @GET("addresses/autocomplete/detail")
    Observable<AutoCompleteDetailResponse> autocompleteAddressDetail(@Query("reference") String reference,
                                                                     @Query("address") String address,
                                                                     @Query("components") String components);

    /**
     * Whether the store delivers at a point, and its fee there; errorCode "other_store_can_deliver"
     * with result.store when another store of the brand does.
     */
    @GET("brands/{brand}/stores/{store}/delivery-fee")
    Observable<DeliveryFeeByLatLngResponse> deliveryFeeByLatLng(@Path("brand") String brand, @Path("store") String store,
                                                                @Query("latitude") String latitude,
                                                                @Query("longitude") String longitude);

    /**
     * The user's saved addresses; with filter "checkout" only those the store delivers to.
     */
    @GET("brands/{brand}/stores/{store}/user/addresses")
    Observable<AddressesResponse> viableAddresses(@Path("brand") String brand, @Path("store") String store,
                                                  @Query("filter") String filter, @Header("X-User-Token") String token);

    /**
     * The store's delivery fees with their areas.
     */
    @GET("brands/{brand}/stores/{store}/delivery-fees")
    Observable<DeliveryFeesResponse> deliveryFees(@Path("brand") String brand, @Path("store") String store);

    /**
     * Only user_id is sent, with no X-User-Token header. Retrofit leaves out a field whose value
     * is null, so a null userId sends an empty form.
     */
    @FormUrlEncoded
    @POST("brands/{brand}/stores/{store}/logout")
    Observable<GenericResponse> logout(@Path("brand") String brand, @Path("store") String store,
                                       @Field("user_id") Long userId);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null map, a null key or a null
     * value with IllegalArgumentException, so entries must be non-null before calling.
     */
    @FormUrlEncoded
    @POST("push/opened")
    Observable<GenericResponse> trackPushOpen(@FieldMap Map<String, String> extras);

    /**
     * Brand and store go as form fields rather than path segments. A null one is simply left out
     * of the body, instead of failing as a null path value would.
     */
    @FormUrlEncoded
    @POST("push/token")
    Observable<GenericResponse> registerPushToken(@Field("brand") String brand, @Field("store_id") String storeId,
                                                  @Field("token") String token);
}
