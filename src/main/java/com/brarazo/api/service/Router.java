/*
 * Declares the app's HTTP API as a Retrofit service interface. Each method names one server path,
 * relative to the base URL, and an HTTP verb, and Retrofit generates the implementation that
 * builds the request from the annotated parameters. Every method returns an RxJava 1 Observable,
 * so nothing is sent until a caller subscribes, and each subscription sends its own request.
 * Parameters travel as headers (cart id, Authorization, Nasser, device data), as query strings
 * (mostly currency_code and lang), as form fields in @FormUrlEncoded posts, or as a whole @Body.
 * The interface keeps no state, so callers pass every token and id on each call.
 */
package com.brarazo.api.service;

import com.brarazo.data.model.AddressInfo;
import com.brarazo.data.model.CareerNode;
import com.brarazo.data.model.CarouselInfo;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CountryInfo;
import com.brarazo.data.model.CustomerInfo;
import com.brarazo.data.model.MenuInfo;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.NotificationOpen;
import com.brarazo.data.model.OrderDetailInfo;
import com.brarazo.data.model.OrderInfo;
import com.brarazo.data.model.PageInfo;
import com.brarazo.data.model.PaymentMethodInfo;
import com.brarazo.data.model.ProductInfo;
import com.brarazo.data.model.ProductsInfo;
import com.brarazo.data.model.ReviewsInfo;
import com.brarazo.data.model.ShippingInfo;
import com.brarazo.data.model.StoreInfo;
import com.brarazo.data.model.Success;
import com.brarazo.data.model.SuccessInfo;
import com.brarazo.data.model.UrlInfo;
import com.brarazo.data.model.VersionInfo;
import com.brarazo.data.response.ActivationResponse;
import com.brarazo.data.response.AppSettingResponse;
import com.brarazo.data.response.CheckoutResponse;
import com.brarazo.data.response.CouponResponse;
import com.brarazo.data.response.DeliveryDateResponse;
import com.brarazo.data.response.DeliveryTimeResponse;
import com.brarazo.data.response.GeneralResponse;
import com.brarazo.data.response.HomeCategoriesResponse;
import com.brarazo.data.response.HomeVideosResponse;
import com.brarazo.data.response.MedicineResponse;
import com.brarazo.data.response.NotificationsResponse;
import com.brarazo.data.response.OfferDailyResponse;
import com.brarazo.data.response.OfferProductResponse;
import com.brarazo.data.response.OfferResponse;
import com.brarazo.data.response.OrderReviewResponse;
import com.brarazo.data.response.PrescriptionBranchResponse;
import com.brarazo.data.response.RedeemResponse;
import com.brarazo.data.response.SearchAutoResponse;
import com.brarazo.data.response.VICPointsResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Several methods share one path and differ only in the parameters they send, such as the three
 * home-content readers, the two products posts and the two medicine/products reads. The three
 * sendMessage overloads each post to their own path. Primitive int and double parameters are
 * always sent as text, so a cart id of 12 goes out in the DCCOMICS header as "12.0". A null String
 * query, header or field is left out of the request. Methods typed Observable<Response<...>> emit
 * the response with its status code even for error replies, while the others signal an error for
 * any non-2xx reply.
 */
public interface Router {

    /**
     * As an interface field this is implicitly public, static and final, so callers read it as
     * Router.ANDROID without any instance. Because it is a compile-time constant string, it is
     * copied into the classes that use it when they are compiled, so a changed value only reaches
     * those classes once they are rebuilt.
     */
    String ANDROID = "Android_TV";

    /**
     * Decode url on server
     */
    @GET("information/decode-url?url=test&lang=en&currency_code=BHD")
    Observable<UrlInfo> fetchUrl(@Header("DCCOMICS") double cartId,
                                 @Header("Authorization") String authorization,
                                 @Header("Nasser") String nasser,
                                 @Query("currency_code") String currencyCode,
                                 @Query("lang") String lang,
                                 @Query("url") String url
    );


    /**
     * Get Home Videos from server
     */
    @GET("home-content")
    Observable<HomeVideosResponse> getHomeVideosGrid(@Header("DCCOMICS") double cartId,
                                                        @Header("Nasser") String nasser,
                                                        @Query("currency_code") String currencyCode,
                                                        @Query("lang") String lang,
                                                        @Query("start") int start,
                                                        @Query("limit") String limit);


    /**
     * Get Home Videos from server
     */
    @GET("home-content")
    Observable<HomeVideosResponse> getHomeVideos2(@Header("DCCOMICS") double cartId,
                                                        @Header("Nasser") String nasser,
                                                        @Query("currency_code") String currencyCode,
                                                        @Query("lang") String lang,
                                                        @Query("page") int start);

    /**
     * Get Home Videos from server
     */
    @GET("home-content")
    Observable<HomeVideosResponse> getHomeVideos4(@Header("DCCOMICS") double cartId,
                                                        @Header("Nasser") String nasser,
                                                        @Query("currency_code") String currencyCode,
                                                        @Query("lang") String lang,
                                                        @Query("start") int start,
                                                        @Query("limit") String limit);


    /**
     * Get products from server
     */
    @FormUrlEncoded
    @POST("products")
    Observable<ProductsInfo> getProductsLimit(@Header("DCCOMICS") double cartId,
                                              @Header("Authorization") String authorization,
                                              @Header("Nasser") String nasser,
                                              @Query("currency_code") String currencyCode,
                                              @Query("lang") String lang,
                                              @Field("category_id") int categoryId,
                                              @Field("filter_manufacturer_id") int filterManufacturerId,
                                              @Field("limit") int limit,
                                              @Field("start") int start);

    /**
     * Get products from server
     */
    @FormUrlEncoded
    @POST("products")
    Observable<ProductsInfo> getProducts(@Header("DCCOMICS") double cartId,
                                         @Header("Authorization") String authorization,
                                         @Header("Nasser") String nasser,
                                         @Query("currency_code") String currencyCode,
                                         @Query("lang") String lang,
                                         @Field("category_id") int categoryId,
                                         @Field("filter_manufacturer_id") int filterManufacturerId,
                                         @Field("start") int start);


    /***
     * Get daily offer from server
     */
    @GET("daily-offers")
    Observable<OfferDailyResponse> getDailyOffer(@Header("Nasser") String nasser,
                                                    @Query("screen") String screen,
                                                    @Query("type") String type,
                                                    @Query("id") String id,
                                                    @Query("lang") String lang
    );

    /***
     * Get home products from server
     */
    @GET("products/home-products")
    Observable<CarouselInfo> getHomeProducts(@Header("DCCOMICS") double cartId,
                                             @Header("Authorization") String authorization,
                                             @Header("Nasser") String nasser,
                                             @Query("currency_code") String currencyCode,
                                             @Query("lang") String lang,
                                             @Query("type") String type,
                                             @Query("start") int start
    );

    /**
     * Search products from server
     */
    @FormUrlEncoded
    @POST("products/search")
    Observable<ProductsInfo> searchProducts(@Header("DCCOMICS") double cartId,
                                            @Header("Authorization") String authorization,
                                            @Header("Nasser") String nasser,
                                            @Query("currency_code") String currencyCode,
                                            @Query("lang") String lang,
                                            @Field("filter_name") String keywords,
                                            @Field("category_id") int category_id,
                                            @Field("filter_manufacturer_id") int filter_manufacturer_id,
                                            @Field("device_token") String device_token,
                                            @Field("start") int start
    );

    /**
     * Get search suggestions from server
     */
    @GET("search/autocomplete")
    Observable<SearchAutoResponse> getAutoSearch(@Header("Nasser") String nasser,
                                                    @Query("lang") String lang,
                                                    @Query("search_term") String search_term
    );


    /**
     * Get category from server
     */
    @GET("top-categories-sub")
    Observable<HomeCategoriesResponse> getHomeCategories(@Header("DCCOMICS") double cartId,
                                                         @Header("Nasser") String nasser,
                                                         @Query("lang") String lang
    );

    /**
     * Get recently viewed products from server
     */
    @GET("customer/recent-viewed")
    Observable<ProductsInfo> getRecentViewList(@Header("DCCOMICS") double cartId,
                                               @Header("Authorization") String authorization,
                                               @Header("Nasser") String nasser,
                                               @Query("currency_code") String currencyCode,
                                               @Query("lang") String lang,
                                               @Query("start") int start
    );

    /**
     * Get wish list from server
     */
    @GET("customer/wishlist")
    Observable<ProductsInfo> getWishList(@Header("DCCOMICS") double cartId,
                                         @Header("Authorization") String authorization,
                                         @Header("Nasser") String nasser,
                                         @Query("currency_code") String currencyCode,
                                         @Query("lang") String lang
    );


    /**
     * Get menu from server
     */
    @GET("menu")
    Observable<MenuInfo> getMenu(@Header("DCCOMICS") double cartId,
                                 @Header("Nasser") String nasser,
                                 @Query("currency_code") String currencyCode,
                                 @Query("lang") String lang
    );


    /**
     * Get service from server
     */
    @GET("information/page")
    Observable<PageInfo> getService(@Header("DCCOMICS") double cartId,
                                    @Header("Nasser") String nasser,
                                    @Query("currency_code") String currencyCode,
                                    @Query("lang") String lang,
                                    @Query("page_id") int page_id
    );


    /**
     * Get countries from server
     */
    @GET("countries")
    Observable<CountryInfo> getCountries(@Header("Nasser") String nasser,
                                            @Query("lang") String lang
    );

    /**
     * Get store list from server
     */
    @GET("stores")
    Observable<StoreInfo> getStores(@Header("Nasser") String nasser,
                                       @Query("lang") String lang
    );

    /**
     * Get store list from server
     */
    @GET("product/locations-quantity")
    Observable<StoreInfo> getStoresPrescription(@Header("Nasser") String nasser,
                                                   @Query("model") String model,
                                                   @Query("lang") String lang
    );

    /**
     * Check tv code from server
     */
    @GET("customer/check-tv-code")
    Observable<CustomerInfo> checkLogin(@Header("Nasser") String nasser,
                                        @Query("device_id") String device_id
    );

    /**
     * Check Update from server
     */
    @GET("settings")
    Observable<VersionInfo> checkUpdate(@Header("Nasser") String nasser,
                                        @Query("lang") String lang
    );


    /**
     * Get customer info from server
     */
    @GET("customer/get")
    Observable<CustomerInfo> getCustomer(@Header("DCCOMICS") double cartId,
                                         @Header("Authorization") String token,
                                         @Header("pushNotificationToken") String pushNotificationToken,
                                         @Header("version") String version,
                                         @Header("os") String os,
                                         @Query("currency_code") String currencyCode,
                                         @Query("lang") String lang
    );

    /**
     * Get customer address from server
     */
    @GET("customer/addresses")
    Observable<AddressInfo> getCustomerAddress(@Header("Authorization") String token,
                                               @Query("currency_code") String currencyCode,
                                               @Query("lang") String lang
    );

    /**
     * Add product into cart
     */
    @FormUrlEncoded
    @POST("cart/add")
    Observable<CartInfo> addProductCart(@Header("DCCOMICS") double cartId,
                                        @Header("Authorization") String token,
                                        @Query("currency_code") String currencyCode,
                                        @Query("lang") String lang,
                                        @Field("products") String productId
    );

    /**
     * Add products into cart
     */
    @FormUrlEncoded
    @POST("cart/add")
    Observable<CartInfo> addProductsCart(@Header("DCCOMICS") double cartId,
                                         @Header("Authorization") String token,
                                         @Query("currency_code") String currencyCode,
                                         @Query("lang") String lang,
                                         @Query("share_token") String shareToken,
                                         @Field("products") String productId
    );

    /**
     * Delete product from cart
     */
    @FormUrlEncoded
    @POST("cart/delete")
    Observable<CartInfo> deleteProductCart(@Header("DCCOMICS") double cartId,
                                           @Header("Authorization") String token,
                                           @Query("currency_code") String currencyCode,
                                           @Query("lang") String lang,
                                           @Field("carts") String productId
    );

    /**
     * Delete product from cart
     */
    @FormUrlEncoded
    @POST("cart/delete_product")
    Observable<CartInfo> deleteProductCart2(@Header("DCCOMICS") double cartId,
                                            @Header("Authorization") String token,
                                            @Query("currency_code") String currencyCode,
                                            @Query("lang") String lang,
                                            @Field("customer_id") int customer_id,
                                            @Field("products") String products
    );

    /**
     * Get order list from server
     */
    @FormUrlEncoded
    @POST("customer/orders")
    Observable<OrderInfo> getOrders(@Header("Authorization") String token,
                                    @Query("currency_code") String currencyCode,
                                    @Query("lang") String lang,
                                    @Field("start") int start
    );

    /**
     * Get order status from server
     */
    @GET("customer/order_status")
    Observable<GeneralResponse> checkOrderStatus(@Header("Authorization") String token,
                                     @Query("order_id") int order_id
    );

    /**
     * Change order status on server
     */
    @FormUrlEncoded
    @POST("admin/order/history")
    Observable<GeneralResponse> changeOrderStatus(@Header("Authorization") String token,
                                                 @Header("Nasser") String nasser,
                                                 @Field("order_id") int order_id,
                                                 @Field("order_status_id") int order_status_id
    );

    /**
     * Get order details from server
     */
    @FormUrlEncoded
    @POST("customer/order")
    Observable<OrderDetailInfo> getOrderDetails(@Header("DCCOMICS") double cartId,
                                                @Header("Authorization") String token,
                                                @Query("currency_code") String currencyCode,
                                                @Query("lang") String lang,
                                                @Field("order_id") int order_id
    );


    /**
     * Get order reviews from server
     */
    @GET("checkout/feedback")
    Observable<OrderReviewResponse> getOrderReviews(@Header("Authorization") String token,
                                            @Header("Nasser") String nasser,
                                            @Query("lang") String lang
    );

    /**
     * Send order reviews to server
     */
    @POST("checkout/feedback")
    Observable<ActivationResponse> setOrderReviews(@Header("Authorization") String token,
                                                   @Header("Nasser") String nasser,
                                                   @Query("lang") String lang,
                                                   @Query("order_id") String orderId,
                                                   @Body RequestBody rateList
    );


    /**
     * Save coupon on server
     */
    @FormUrlEncoded
    @POST("checkout/save-coupon")
    Observable<CouponResponse> saveCoupon(@Header("Authorization") String token,
                                  @Query("currency_code") String currencyCode,
                                  @Query("lang") String lang,
                                  @Field("coupon") String coupon
    );

    /**
     * Apply redeem points on server
     */
    @FormUrlEncoded
    @POST("checkout/redeem-point")
    Observable<RedeemResponse> applyRedeem(@Header("Authorization") String token,
                                           @Query("currency_code") String currencyCode,
                                           @Query("lang") String lang,
                                           @Field("points") int points
    );

    /**
     * Remove coupon on server
     */
    @POST("checkout/remove-coupon")
    Observable<Response<Message>> removeCoupon(@Header("Authorization") String token,
                                  @Query("currency_code") String currencyCode,
                                  @Query("lang") String lang
    );

    /**
     * Add comment on order
     */
    @FormUrlEncoded
    @POST("checkout/comment")
    Observable<Response<Message>> addCommentOrder(@Header("Authorization") String token,
                                                 @Query("currency_code") String currencyCode,
                                                 @Query("lang") String lang,
                                                 @Field("order_id") int order_id,
                                                 @Field("comment") String comment
    );


    /**
     * Get Shipping methods from server
     */
    @FormUrlEncoded
    @POST("checkout/shipping")
    Observable<ShippingInfo> getShippingMethods(@Header("Authorization") String token,
                                                @Query("currency_code") String currencyCode,
                                                @Query("lang") String lang,
                                                @Field("address_id") int address_id
    );

    /**
     * Get Payment methods from server
     */
    @FormUrlEncoded
    @POST("checkout/payment")
    Observable<PaymentMethodInfo> getPaymentMethods(@Header("Authorization") String token,
                                                    @Field("currency_code") String currencyCode,
                                                    @Field("lang") String lang,
                                                    @Field("shipping_cost") String shipping_cost,
                                                    @Field("address_id") int address_id
    );

    /**
     * Save checkout on server
     */
    @FormUrlEncoded
    @POST("checkout/save-checkout")
    Observable<OrderDetailInfo> getOrder(@Header("DCCOMICS") double cartId,
                                    @Header("Authorization") String token,
                                    @Query("currency_code") String currencyCode,
                                    @Query("lang") String lang,
                                    @Field("order_id") int order_id,
                                    @Field("billing_address_id") int billing_address_id,
                                    @Field("shipping_address_id") int shipping_address_id,
                                    @Field("payment_method_title") String payment_method_title,
                                    @Field("payment_method_code") String payment_method_code,
                                    @Field("shipping_method_title") String shipping_method_title,
                                    @Field("shipping_method_code") String shipping_method_code,
                                    @Field("shipping_cost") String shipping_cost
    );

    /**
     * Place Order COD from server
     */
    @FormUrlEncoded
    @POST("checkout/cod")
    Observable<ActivationResponse> placeOrderCOD(@Header("Authorization") String token,
                                    @Query("currency_code") String currencyCode,
                                    @Query("lang") String lang,
                                    @Field("order_id") int order_id
    );

    /**
     * Place Order Online from server
     */
    @FormUrlEncoded
    @POST("checkout/confirm-migs")
    Observable<CheckoutResponse> placeOrderOnline(@Header("Authorization") String token,
                                    @Query("currency_code") String currencyCode,
                                    @Query("lang") String lang,
                                    @Field("migs_url") String migs_url
    );

    /**
     * Get product details From server
     */
    @FormUrlEncoded
    @POST("product")
    Observable<ProductInfo> getProductDetails(@Header("DCCOMICS") double cartId,
                                              @Header("Authorization") String token,
                                              @Header("Nasser") String nasser,
                                              @Field("currency_code") String currencyCode,
                                              @Field("lang") String lang,
                                              @Field("product_id") String product_id
    );

    /**
     * Get product reviews From server
     */
    @FormUrlEncoded
    @POST("product/reviews")
    Observable<ReviewsInfo> getReviews(@Header("Nasser") String nasser,
                                       @Query("currency_code") String currencyCode,
                                       @Query("lang") String lang,
                                       @Field("product_id") int product_id,
                                       @Field("start") int start
    );


    /**
     * Save log on server
     */
    @FormUrlEncoded
    @POST("checkout/log")
    Observable<Success> logCustomer(@Header("Authorization") String token,
                                    @Header("Nasser") String nasser,
                                    @Field("device_id") String device_id,
                                    @Field("device_model") String device_model,
                                    @Field("order_id") String order_id,
                                    @Field("api_response") String api_response,
                                    @Field("event") String event,
                                    @Field("message") String message
    );

    /**
     * Save lat long on server
     */
    @FormUrlEncoded
    @POST("checkout/save-lat-lng")
    Observable<ActivationResponse> saveLatLong(@Header("Nasser") String nasser,
                                               @Header("Authorization") String token,
                                               @Field("order_id") int order_id,
                                               @Field("lat") double lat,
                                               @Field("lng") double lng
    );

    /**
     * Send app settings to server
     */
    @FormUrlEncoded
    @POST("customer_device_info")
    Observable<AppSettingResponse> sendAppSetting(@Header("Authorization") String token,
                                                  @Header("Nasser") String nasser,
                                                  @Field("mobile_version") String mobile_version,
                                                  @Field("mobile_brand") String mobile_brand,
                                                  @Field("mobile_id") String mobile_id,
                                                  @Field("mobile_manufacturer") String mobile_manufacturer,
                                                  @Field("mobile_model") String mobile_model,
                                                  @Field("mobile_product") String mobile_product,
                                                  @Field("mobile_serial") String mobile_serial,
                                                  @Field("os") String os
    );

    /**
     * Send notification opened to server
     */
    @POST("notification/open")
    Observable<NotificationOpen> sendNotificationOpened(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Query("notification_id") int notification_id
    );

    /**
     * Send live search log to server
     */
    @POST("notification/open")
    Observable<NotificationOpen> sendSearchLiveLog(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Body RequestBody activities
    );

    /**
     * Send Image Log to server
     */
    @FormUrlEncoded
    @POST("talk/image")
    Observable<Success> sendImageLog(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Query("currency_code") String currencyCode,
            @Field("message") String message
    );

    /**
     * Send Search Log to server
     */
    @FormUrlEncoded
    @POST("talk/search")
    Observable<Success> sendSearchLog(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Query("currency_code") String currencyCode,
            @Field("message") String message
    );

    /**
     * Send Payment Log to server
     */
    @FormUrlEncoded
    @POST("talk/payment")
    Observable<Success> sendPaymentLog(
            @Header("Nasser") String nasser,
            @Field("message") String message
    );

    /**
     * Send Validation Log to server
     */
    @FormUrlEncoded
    @POST("talk/validation")
    Observable<Success> sendValidationLog(
            @Header("Nasser") String nasser,
            @Field("message") String message
    );
    /**
     * Send Crash Log to server
     */
    @FormUrlEncoded
    @POST("talk/crash")
    Observable<Success> sendCrashLog(
            @Header("Nasser") String nasser,
            @Field("message") String message
    );

    /**
     * Send Message Log to server
     */
    @FormUrlEncoded
    @POST("talk/message")
    Observable<Success> sendMessageLog(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Query("currency_code") String currencyCode,
            @Field("message") String message
    );

    /**
     * Send Error Log to server
     */
    @FormUrlEncoded
    @POST("talk/error")
    Observable<Success> sendErrorLog(
            @Header("Authorization") String authorization,
            @Header("Nasser") String nasser,
            @Query("lang") String lang,
            @Query("currency_code") String currencyCode,
            @Field("message") String message
    );

    /**
     * Send Message to server
     */
    @FormUrlEncoded
    @POST("information/contact-us")
    Observable<Response<Message>> sendMessage(@Header("Nasser") String nasser,
                                              @Query("lang") String lang,
                                              @Field("email") String email,
                                              @Field("name") String name,
                                              @Field("enquiry") String enquiry
    );

    /**
     * Send Message to server
     */
    @FormUrlEncoded
    @POST("information/trade-inqueries")
    Observable<Response<Message>> sendMessage(@Header("Nasser") String nasser,
                                              @Query("lang") String lang,
                                              @Field("email") String email,
                                              @Field("name") String name,
                                              @Field("enquiry") String enquiry,
                                              @Field("phone") String phone,
                                              @Field("company") String company,
                                              @Field("department_id") int department_id
    );

    /**
     * Send Message to server
     */

    @POST("information/careers")
    Observable<ResponseBody> sendMessage(@Header("Nasser") String nasser,
                                          @Query("lang") String lang,
                                          @Body CareerNode data
    );

    /**
     * Send BackStock to server
     */
    @FormUrlEncoded
    @POST("information/back-stock")
    Observable<SuccessInfo> setBackStock(@Header("Authorization") String token,
                                              @Header("Nasser") String nasser,
                                              @Header("pushNotificationToken") String pushNotificationToken,
                                              @Query("lang") String lang,
                                              @Query("currency_code") String currencyCode,
                                              @Field("name") String name,
                                              @Field("phone") String phone,
                                              @Field("email") String email,
                                              @Field("product_id") int productId
    );

    /**
     * Send Product Request to server
     */
    @POST("information/requestproduct")
    Observable<ResponseBody> setProductRequest(@Header("Authorization") String authorization,
                                         @Header("Nasser") String nasser,
                                         @Query("lang") String lang,
                                         @Query("currency_code") String currencyCode,
                                         @Body RequestBody requestBody
    );

    /**
     * Send Pickup to server
     */
    @FormUrlEncoded
    @POST("information/pickup")
    Observable<SuccessInfo> setPickUp(@Header("Authorization") String token,
                                       @Header("Nasser") String nasser,
                                       @Query("lang") String lang,
                                       @Query("currency_code") String currencyCode,
                                       @Field("name") String name,
                                       @Field("email") String email,
                                       @Field("phone") String phone,
                                       @Field("store_id") int storeId,
                                       @Field("product_id") int productId,
                                       @Field("quantity") int quantity,
                                       @Field("comment") String comment
    );

    /**
     * Send Booking to server
     */
    @FormUrlEncoded
    @POST("information/booking")
    Observable<SuccessInfo> setBooking(@Header("Authorization") String token,
                                          @Header("Nasser") String nasser,
                                          @Query("lang") String lang,
                                          @Query("currency_code") String currencyCode,
                                          @Field("name") String name,
                                          @Field("email") String email,
                                          @Field("phone") String phone,
                                          @Field("service_id") int serviceId,
                                          @Field("request_date") String requestDate,
                                          @Field("comment") String comment
    );

    /**
     * Send Consultation to server
     */
    @FormUrlEncoded
    @POST("information/consultation")
    Observable<SuccessInfo> setConsultation(@Header("Authorization") String token,
                                       @Header("Nasser") String nasser,
                                       @Query("lang") String lang,
                                       @Query("currency_code") String currencyCode,
                                       @Field("name") String name,
                                       @Field("email") String email,
                                       @Field("phone") String phone,
                                       @Field("product_id") int productId,
                                       @Field("comment") String comment
    );

    /**
     * Save Delivery Time on server
     */
    @FormUrlEncoded
    @POST("checkout/save-delivery-time")
    Observable<ActivationResponse> setDeliveryTime(@Header("Authorization") String token,
                                    @Header("Nasser") String nasser,
                                    @Field("order_id") int order_id,
                                    @Field("date") String date,
                                    @Field("time") String time
    );

    /**
     * Get Delivery Date from server
     */
    @GET("checkout/delivery-dates")
    Observable<DeliveryDateResponse> getDeliveryDate(@Header("Authorization") String token,
                                    @Header("Nasser") String nasser
    );

    /**
     * Get Delivery Time from server
     */
    @GET("checkout/time-slots")
    Observable<DeliveryTimeResponse> getDeliveryTime(@Header("Authorization") String token,
                                    @Header("Nasser") String nasser,
                                    @Query("date") String date
    );

    /**
     * Get Notification
     */
    @GET("notifications")
    Observable<NotificationsResponse> getNotifications(@Header("Authorization") String auth,
                                                       @Header("Nasser") String nasser,
                                                       @Query("lang") String lang
    );

    /**
     * Like the product
     */
    @FormUrlEncoded
    @POST("product/like")
    Observable<Message> like(@Header("Authorization") String token,
                             @Query("currency_code") String currencyCode,
                             @Query("lang") String lang,
                             @Field("product_id") int product_id
    );

    /**
     * Unlike the product
     */
    @FormUrlEncoded
    @POST("product/unlike")
    Observable<Message> unlike(@Header("Authorization") String token,
                               @Query("currency_code") String currencyCode,
                               @Query("lang") String lang,
                               @Field("product_id") int product_id
    );

    /**
     * Share the product
     */
    @FormUrlEncoded
    @POST("product/share")
    Observable<Message> share(@Header("Nasser") String nasser,
                               @Query("currency_code") String currencyCode,
                               @Query("lang") String lang,
                               @Field("product_id") int product_id
    );

    /**
     * Get VIC Points History
     */
    @GET("customer/points-history")
    Observable<VICPointsResponse> getPointHistory(@Header("Authorization") String auth,
                                                  @Header("Nasser") String nasser,
                                                  @Query("lang") String lang
    );

    /**
     * Send branch click to server
     */
    @FormUrlEncoded
    @POST("product/medicine-visit")
    Observable<PrescriptionBranchResponse> sendBranchesClick(@Header("Authorization") String token,
                                                             @Header("Nasser") String nasser,
                                                             @Field("product_id") String product_id,
                                                             @Field("model") String model,
                                                             @Field("location_id") int location_id,
                                                             @Field("type") String type
    );

    /**
     * Get offers
     */
    @GET("offers")
    Observable<OfferResponse> getOffers(@Header("DCCOMICS") double cartId,
                                       @Header("Authorization") String token,
                                       @Header("Nasser") String nasser,
                                       @Query("currency_code") String currencyCode,
                                       @Query("lang") String lang
    );

    /**
     * Get offer products
     */
    @GET("offers/products")
    Observable<OfferProductResponse> getOffersProducts(@Header("DCCOMICS") double cartId,
                                                       @Header("Authorization") String token,
                                                       @Header("Nasser") String nasser,
                                                       @Query("currency_code") String currencyCode,
                                                       @Query("lang") String lang,
                                                       @Query("limit") int limit,
                                                       @Query("offset") int offset
    );

    /**
     * Get medicine from server
     */
    @GET("medicine/categories")
    Observable<MedicineResponse> getMedicine(@Header("DCCOMICS") double cartId,
                                         @Header("Nasser") String nasser,
                                         @Query("currency_code") String currencyCode,
                                         @Query("lang") String lang
    );

    /**
     * Get medicine products from server
     */
    @GET("medicine/products")
    Observable<ProductsInfo> getMedicineProducts(@Header("DCCOMICS") double cartId,
                                       @Header("Authorization") String authorization,
                                       @Header("Nasser") String nasser,
                                       @Query("currency_code") String currencyCode,
                                       @Query("lang") String lang,
                                       @Query("category_id") int categoryId,
                                       @Query("start") int start);

    /**
     * Get medicine products limit from server
     */
    @GET("medicine/products")
    Observable<ProductsInfo> getMedicineProductsLimit(@Header("DCCOMICS") double cartId,
                                            @Header("Authorization") String authorization,
                                            @Header("Nasser") String nasser,
                                            @Query("currency_code") String currencyCode,
                                            @Query("lang") String lang,
                                            @Query("category_id") int categoryId,
                                            @Query("limit") int limit,
                                            @Query("start") int start);
}
