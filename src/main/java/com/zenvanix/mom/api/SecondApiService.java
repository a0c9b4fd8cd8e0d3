/*
 * Declares the shop, order, address, payment and information endpoints as methods that each return
 * an Observable of BaseEntity wrapping the response type. Most calls are POSTs that send their
 * arguments as URL query parameters rather than a body. Only the address and order submit calls
 * send a body, and only the pay calls send form fields.
 */
package com.zenvanix.mom.api;

import com.google.gson.JsonObject;
import com.zenvanix.mom.api.param.AddressSubmitParam;
import com.zenvanix.mom.api.param.CommitOrderParam;
import com.zenvanix.mom.beans.BaseEntity;
import com.zenvanix.mom.beans.ConfirmOrderEntity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.GoodsDetailEntity;
import com.zenvanix.mom.beans.GoodsListEntity;
import com.zenvanix.mom.beans.HomeV3Entity;
import com.zenvanix.mom.beans.InformationEntity;
import com.zenvanix.mom.beans.OrderEntity;
import com.zenvanix.mom.beans.OrderListEntity;
import com.zenvanix.mom.beans.ServiceOrderListEntity;
import com.zenvanix.mom.beans.WxPayEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SecondApiService {

    @GET("api/home/getAppMotherHome")
    Observable<BaseEntity<HomeV3Entity>> getHome();

    /**
     * Paging values are sent as strings in offset and pageSize, while goodsTypeId and limited are
     * sent as ints. All four go in the query string even though this is a POST.
     */
    @POST("api/tk/goodsOrder/getGoodsList")
    Observable<BaseEntity<GoodsListEntity>> getGoodsList(@Query("goodsTypeId") int goodsTypeId, @Query("limited") int limited, @Query("offset") String offset, @Query("pageSize") String pageSize);

    @POST("api/tk/goodsOrder/getGoodsDetail")
    Observable<BaseEntity<GoodsDetailEntity>> getGoodsDetail(@Query("goodsId") String goodsId);

    @POST("api/tk/goodsOrder/getServiceOrders")
    Observable<BaseEntity<ServiceOrderListEntity>> getServiceOrderList(@Query("offset") String offset, @Query("pageSize") String pageSize);

    /**
     * Returns a single ItemBean from the service order list type instead of the whole list entity.
     */
    @POST("api/tk/goodsOrder/getServiceOrder")
    Observable<BaseEntity<ServiceOrderListEntity.ItemBean>> getRecentServiceOrder();

    @POST("api/tk/goodsOrder/getUserAddrList")
    Observable<BaseEntity<List<DeliveryAddressEntity>>> getDeliveryAddressList();

    @POST("api/tk/goodsOrder/getDefaultAddr")
    Observable<BaseEntity<DeliveryAddressEntity>> getDefaultAddress();

    /**
     * The same call both creates and updates an address. The whole AddressSubmitParam object is
     * sent as the request body.
     */
    @POST("api/tk/goodsOrder/createOrUpdateAddr")
    Observable<BaseEntity<InformationEntity>> createOrUpdateDeliveryAddress(@Body AddressSubmitParam param);

    @POST("api/tk/goodsOrder/deleteAddr")
    Observable<BaseEntity<String>> deleteDeliveryAddress(@Query("addrId") String addrId);

    /**
     * The status argument is a string; OrderHelper holds string status codes such as "20" for the
     * same kind of value.
     */
    @POST("api/tk/goodsOrder/getPhysicalOrdersByStatus")
    Observable<BaseEntity<OrderListEntity>> getOrderList(@Query("status") String status, @Query("offset") String offset, @Query("pageSize") String pageSize);

    @POST("api/tk/goodsOrder/cancelOrder")
    Observable<BaseEntity<Object>> cancelOrder(@Query("orderId") String orderId);

    @POST("api/tk/goodsOrder/deleteGoodsOrder")
    Observable<BaseEntity<Object>> deleteOrder(@Query("orderId") String orderId);

    @POST("api/tk/goodsOrder/confirmOrder")
    Observable<BaseEntity<ConfirmOrderEntity>> confirmOrder(@Query("orderId") String orderId);

    @POST("api/tk/goodsOrder/getCountMap")
    Observable<BaseEntity<Object>> getOrderNumber();

    /**
     * Sends a CommitOrderParam as the body, and the response wraps an OrderEntity.
     */
    @POST("api/tk/goodsOrder/createOrUpdateOrder")
    Observable<BaseEntity<OrderEntity>> createOrUpdateOrder(@Body CommitOrderParam param);

    /**
     * Form-encoded, so orderId, payType and appSource are sent as form fields in the POST body.
     * The result is parsed as WxPayEntity.
     */
    @FormUrlEncoded
    @POST("api/tk/goodsOrder/getPayInfo")
    Observable<BaseEntity<WxPayEntity>> getPayInfo(@Field("orderId") String orderId, @Field("payType") String payType, @Field("appSource") String appSource);

    /**
     * A GET that pages with offset and limit, unlike the pageSize used by the order endpoints. It
     * also takes an int type filter.
     */
    @GET("api/info/get")
    Observable<BaseEntity<InformationEntity>> getInformationList(@Query("offset") String offset, @Query("limit") String limit, @Query("type") int type);

    /**
     * Overloads getPayInfo on the same path with an extra password field. Its result is left as a
     * raw JsonObject instead of a typed entity.
     */
    @FormUrlEncoded
    @POST("api/tk/goodsOrder/getPayInfo")
    Observable<BaseEntity<JsonObject>> getPayInfo(@Field("orderId") String orderId, @Field("payType") String payType, @Field("appSource") String appSource, @Field("password") String password);
}
