/*
 * Declares the app's HTTP endpoints for Retrofit, covering login and SMS codes, profile and
 * passwords, bank cards and wallet, activities, circles and posts, lessons, coupons, babies and
 * jaundice records, nanny orders, payment callbacks and nursing demands. Retrofit builds the
 * implementation: each method names a path relative to the base URL, @Field values travel in a
 * form-encoded body and @Query values in the URL, and a null value for either is left out of the
 * request. Every method returns an Observable of BaseEntity around the payload type, and the
 * request runs only when that Observable is subscribed, so it can be passed through
 * ComposeEntityData and consumed by CommonObserver.
 */
package com.zenvanix.mom.api;

import com.google.gson.JsonObject;
import com.zenvanix.mom.beans.ActivityEntity;
import com.zenvanix.mom.beans.AddressEntity;
import com.zenvanix.mom.beans.AgreeEntity;
import com.zenvanix.mom.beans.AnalysisEntity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.beans.BankCardEntity;
import com.zenvanix.mom.beans.BankCardInfoEntity;
import com.zenvanix.mom.beans.BaseEntity;
import com.zenvanix.mom.beans.CertificateEntity;
import com.zenvanix.mom.beans.CircleDetailEntity;
import com.zenvanix.mom.beans.CircleEntity;
import com.zenvanix.mom.beans.CollectListEntity;
import com.zenvanix.mom.beans.ColorCardEntity;
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.beans.HomeEntity;
import com.zenvanix.mom.beans.InterviewList;
import com.zenvanix.mom.beans.JaundiceBabyEntity;
import com.zenvanix.mom.beans.LessonDetailEntity;
import com.zenvanix.mom.beans.LessonEntity;
import com.zenvanix.mom.beans.LessonTypeEntity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.beans.NursingOrderEntity;
import com.zenvanix.mom.beans.ProblemEntity;
import com.zenvanix.mom.beans.RewardEntity;
import com.zenvanix.mom.beans.TagEntity;
import com.zenvanix.mom.beans.UpdoorOrderDetailEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.beans.VersionEntity;
import com.zenvanix.mom.beans.WalletDetailEntity;
import com.zenvanix.mom.beans.WelfarEntity;
import com.zenvanix.mom.beans.WxPayEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Any field passed as null is not sent, so a caller can leave password or code null. The
     * registrationId parameter goes out under the key motherRegistrationId.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseEntity<LoginEntity>> login(@Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("motherRegistrationId") String registrationId);

    /**
     * Sends phone and type to the SMS endpoint. The reply content is a bare String, with no typed
     * payload.
     */
    @FormUrlEncoded
    @POST("api/sys/sendSms")
    Observable<BaseEntity<String>> getLoginCheckCode(@Field("phone") String phone, @Field("type") String type);

    /**
     * Returns the same LoginEntity as login. Besides type, it sends wxcode, openid, phone and
     * code, and any of them left null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("api/user/thirdPartylogin")
    Observable<BaseEntity<LoginEntity>> thirdPartylogin(@Field("type") String type, @Field("wxcode") String wxcode, @Field("openid") String openid, @Field("phone") String phone, @Field("code") String code, @Field("motherRegistrationId") String registrationId);

    /**
     * Takes the same phone and code fields as changePhone, and both return LoginEntity; only the
     * path differs.
     */
    @FormUrlEncoded
    @POST("api/user/bindPhone")
    Observable<BaseEntity<LoginEntity>> bindPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/changePhone")
    Observable<BaseEntity<LoginEntity>> changePhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/user/findPassword")
    Observable<BaseEntity<String>> findPassword(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

    @GET("api/user/getUserData")
    Observable<BaseEntity<UserInfoEntity>> getUserInfo();

    @GET("api/user/agreement")
    Observable<BaseEntity<AgreeEntity>> agreement();

    /**
     * Sends nine named fields, and any passed as null are omitted from the body. The weChatAccount
     * parameter is sent under the lowercase key wechatAccount.
     */
    @FormUrlEncoded
    @POST("api/user/setUserData")
    Observable<BaseEntity<String>> setUserData(@Field("headUrl") String headUrl, @Field("nickName") String nickName, @Field("userName") String userName, @Field("idcard") String idcard, @Field("cityId") String cityId, @Field("referrer") String referrer, @Field("identity") String identity, @Field("alipayAccount") String alipayAccount, @Field("wechatAccount") String weChatAccount);

    /**
     * Uses the same path as the nine-field overload, but the caller picks the keys. Retrofit
     * rejects a null map, key or value, so a field to skip must be left out of the map, not set to
     * null.
     */
    @FormUrlEncoded
    @POST("api/user/setUserData")
    Observable<BaseEntity<String>> setUserData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/user/setUserThirdPartyAccount")
    Observable<BaseEntity<String>> setUserThirdPartyAccount(@Field("type") String type, @Field("alipayAccount") String alipayAccount, @Field("wechatAccount") String wechatAccount);

    @FormUrlEncoded
    @POST("api/user/setPayPassword")
    Observable<BaseEntity<String>> setPayPassword(@Field("oldPayPassword") String oldPayPassword, @Field("payPassword") String payPassword);

    @FormUrlEncoded
    @POST("api/user/setPassword")
    Observable<BaseEntity<String>> setPassword(@Field("oldPassword") String oldPassword, @Field("password") String password);

    /**
     * parentId goes in the query string, and a null parentId is dropped from the URL.
     */
    @GET("api/sys/getCity")
    Observable<BaseEntity<List<AddressEntity>>> getCity(@Query("parentId") String parentId);

    /**
     * Both values are appended to the URL as model and osVersion query parameters.
     */
    @GET("api/version/latest")
    Observable<BaseEntity<VersionEntity>> latest(@Query("model") String model, @Query("osVersion") String osVersion);

    @GET("api/user/getUserBankCard")
    Observable<BaseEntity<List<BankCardEntity>>> getUserBankCard();

    @FormUrlEncoded
    @POST("api/user/addUserBankCard")
    Observable<BaseEntity<String>> addUserBankCard(@Field("bankName") String bankName, @Field("bankLogo") String bankLogo, @Field("bankNo") String bankNo, @Field("userName") String userName, @Field("idcard") String idcard, @Field("phone") String phone, @Field("branch") String branch);

    /**
     * Returns an Integer payload, unlike most write calls here, which return String or Object.
     */
    @FormUrlEncoded
    @POST("api/user/deleteUserBankCard")
    Observable<BaseEntity<Integer>> deleteUserBankCard(@Field("userBankId") String userBankId);

    /**
     * drawMoney is passed as a String, so any rounding or formatting of the amount happens in the
     * caller. userBankId uses the same key as deleteUserBankCard.
     */
    @FormUrlEncoded
    @POST("api/user/walletDraw")
    Observable<BaseEntity<String>> walletDraw(@Field("drawMoney") String drawMoney, @Field("drawType") String drawType, @Field("userBankId") String userBankId);

    /**
     * The query key is bank_no with an underscore, unlike the camelCase keys elsewhere. The reply
     * is a list, not a single card.
     */
    @GET("api/sys/getBankCardBin")
    Observable<BaseEntity<List<BankCardInfoEntity>>> getBankCardBin(@Query("bank_no") String bank_no);

    /**
     * offset and limit are sent as strings, for example offset=0&limit=10 for a first page. The
     * same pair pages the circle, lesson, reward, wallet, post and collect lists.
     */
    @GET("api/activity/get")
    Observable<BaseEntity<ActivityEntity>> getActivity(@Query("offset") String offset, @Query("limit") String limit);

    @GET("api/activity/myActivity")
    Observable<BaseEntity<ActivityEntity>> getMyActivity(@Query("offset") String offset, @Query("limit") String limit);//我的活动

    @FormUrlEncoded
    @POST("api/activity/apply")
    Observable<BaseEntity<String>> applyActivity(@Field("activityId") String activityId);

    @FormUrlEncoded
    @POST("api/activity/cancelApply")
    Observable<BaseEntity<String>> cancelApplyActivity(@Field("activityId") String activityId);

    @FormUrlEncoded
    @POST("api/activity/signIn")
    Observable<BaseEntity<String>> signIn(@Field("activityId") String activityId);

    /**
     * Sends the same activityId field as signIn, but to a path under api/tk/extensionActivity.
     */
    @FormUrlEncoded
    @POST("api/tk/extensionActivity/signIn")
    Observable<BaseEntity<String>> signAwardTask(@Field("activityId") String activityId);

    @GET("api/certificate/get")
    Observable<BaseEntity<List<CertificateEntity>>> getCertificate();

    /**
     * data is a single string field, so any structure inside it must be encoded by the caller.
     */
    @FormUrlEncoded
    @POST("api/certificate/add")
    Observable<BaseEntity<String>> addCertificate(@Field("data") String data, @Field("headUrl") String headUrl, @Field("userName") String userName, @Field("idcard") String idcard, @Field("cityId") String cityId);

    /**
     * The plain, attention, comment and collect circle lists all parse into CircleEntity and
     * differ only in path.
     */
    @GET("api/circle/get")
    Observable<BaseEntity<CircleEntity>> getCircle(@Query("offset") String offset, @Query("limit") String limit);

    @GET("api/circle/getAttention")
    Observable<BaseEntity<CircleEntity>> getAttentionCircle(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * cancelAttention below reverses this call with the same circleId key.
     */
    @FormUrlEncoded
    @POST("api/circle/attention")
    Observable<BaseEntity<String>> attentionCircle(@Field("circleId") String circleId);

    @GET("api/circle/getComment")
    Observable<BaseEntity<CircleEntity>> getCommentCircle(@Query("offset") String offset, @Query("limit") String limit);

    @GET("api/circle/getCollect")
    Observable<BaseEntity<CircleEntity>> getCollectCircle(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * cancelCollect below reverses this call with the same circleId key.
     */
    @FormUrlEncoded
    @POST("api/circle/collect")
    Observable<BaseEntity<String>> collectCircle(@Field("circleId") String circleId);

    @FormUrlEncoded
    @POST("api/circle/cancelCollect")
    Observable<BaseEntity<String>> cancelCollect(@Field("circleId") String circleId);

    @FormUrlEncoded
    @POST("api/circle/cancelAttention")
    Observable<BaseEntity<String>> cancelAttention(@Field("circleId") String circleId);

    /**
     * Besides circleId it sends offset and limit, so one call returns a CircleDetailEntity for one
     * page.
     */
    @GET("api/circle/view")
    Observable<BaseEntity<CircleDetailEntity>> getCircleDetail(@Query("circleId") String circleId, @Query("offset") String offset, @Query("limit") String limit);

    /**
     * commentId and url may be null, in which case Retrofit leaves them out of the form.
     */
    @FormUrlEncoded
    @POST("api/circle/comment")
    Observable<BaseEntity<String>> comment(@Field("circleId") String circleId, @Field("content") String content, @Field("commentId") String commentId, @Field("url") String url);

    /**
     * images is one string field, so several images must be joined into it by the caller.
     */
    @FormUrlEncoded
    @POST("api/circle/add")
    Observable<BaseEntity<String>> addCircle(@Field("content") String content, @Field("images") String images);

    @GET("api/user/getRewardDetail")
    Observable<BaseEntity<RewardEntity>> getRewardDetail(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * Adds a type filter to the usual offset and limit paging.
     */
    @GET("api/user/getWalletDetail")
    Observable<BaseEntity<WalletDetailEntity>> getWalletDetail(@Query("offset") String offset, @Query("limit") String limit, @Query("type") String type);

    @POST("api/common/getWelfare")
    Observable<BaseEntity<List<WelfarEntity>>> getWelfar();

    @POST("api/common/getProblem")
    Observable<BaseEntity<List<ProblemEntity>>> getProblem();

    /**
     * Adds a type filter to the offset and limit paging.
     */
    @GET("api/lesson/get")
    Observable<BaseEntity<LessonEntity>> getLesson(@Query("offset") String offset, @Query("limit") String limit, @Query("type") String type);

    @GET("api/lesson/myLesson")
    Observable<BaseEntity<LessonEntity>> myLesson(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * With Object as the payload type, Gson yields maps, lists, strings, numbers or booleans
     * depending on the JSON, so callers read the result by shape.
     */
    @FormUrlEncoded
    @POST("api/lesson/apply")
    Observable<BaseEntity<Object>> applyLesson(@Field("lessonId") String lessonId);

    @FormUrlEncoded
    @POST("api/lesson/cancelApply")
    Observable<BaseEntity<Object>> cancelApplyLesson(@Field("lessonId") String lessonId);

    /**
     * The parameter order is offset, limit, lessonId, while getCircleDetail puts the id first, so
     * positional callers must match this order.
     */
    @GET("api/lesson/view")
    Observable<BaseEntity<LessonDetailEntity>> getLessonView(@Query("offset") String offset, @Query("limit") String limit, @Query("lessonId") String lessonId);

    @FormUrlEncoded
    @POST("api/lesson/comment")
    Observable<BaseEntity<Object>> commentLesson(@Field("lessonId") String lessonId, @Field("content") String content);

    /**
     * Claiming returns a CouponEntity rather than a plain status string.
     */
    @FormUrlEncoded
    @POST("api/coupon/claim")
    Observable<BaseEntity<CouponEntity>> claimCoupon(@Field("couponId") String couponId);

    /**
     * Paging goes in the form body here, not in the query string as in the GET lists.
     */
    @FormUrlEncoded
    @POST("api/coupon/get")
    Observable<BaseEntity<CouponEntity>> getCoupon(@Field("offset") String offset, @Field("limit") String limit);

    /**
     * The order is enabled, type, offset, limit, and all four travel as form fields.
     */
    @FormUrlEncoded
    @POST("api/coupon/myCoupon")
    Observable<BaseEntity<CouponEntity>> myCoupon(@Field("enabled") String enabled, @Field("type") String type, @Field("offset") String offset, @Field("limit") String limit);

    @GET("api/lesson/getType")
    Observable<BaseEntity<List<LessonTypeEntity>>> getLessonType();

    /**
     * 家里的宝宝
     */
    @POST("api/tk/baby/getAllBaby")
    Observable<BaseEntity<List<BabyEntity>>> getAllBaby();

    /**
     * 黄疸家里的宝宝列表
     */
    @GET("api/tk/babyJaundice/babyList/mother")
    Observable<BaseEntity<List<JaundiceBabyEntity>>> getJaundiceBabyList();

    /**
     * 新增黄疸数据
     */
    @POST("api/tk/babyJaundice/saveJaundiceRecord")
    Observable<BaseEntity<String>> saveJaundiceRecord(@Query("babyId") String babyId, @Query("measureValue") String measureValue);

    /**
     * 色卡有效期
     */
    @GET("api/tk/babyJaundice/colorCardExpires")
    Observable<BaseEntity<ColorCardEntity>> colorCardExpires();

    /**
     * 新增家宝
     */
    @POST("api/tk/babyJaundice/savePrettyBaby")
    Observable<BaseEntity<String>> addOrEditBaby(@Query("babyId") String babyId, @Query("motherId") String motherId, @Query("headUrl") String headUrl, @Query("name") String name, @Query("sex") String sex, @Query("birthday") String birthday, @Query("birthWeight") String birthWeight, @Query("fetusWeek") String fetusWeek, @Query("fetusDay") String fetusDay);

    /**
     * 获取宝贝黄疸信息
     */
    @GET("api/tk/babyJaundice/babyInfo")
    Observable<BaseEntity<JaundiceBabyEntity>> getJaundiceBabyInfo(@Query("babyId") String babyId);

    /**
     * 关联设备
     */
    @GET("api/tk/babyJaundice/getNZBBToken")
    Observable<BaseEntity<String>> getNZBBToken();

    /**
     * home聚合接口
     */

    @GET("api/home/getAppMotherHome")
    Observable<BaseEntity<HomeEntity>> getAppMotherHome();

    /**
     * The token is the String content of the reply, with no wrapper type.
     */
    @GET("api/sys/getUpToken")
    Observable<BaseEntity<String>> getUpToken();

    /**
     * 获取当天的黄疸数据
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/jaundice/queryCurrentDay")
    Observable<BaseEntity<List<AnalysisEntity.ListBean>>> queryCurrentDayAnalysis(@Field("babyId") String babyId);

    /**
     * 添加黄疸记录
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/jaundice/createRecord")
    Observable<BaseEntity<String>> createRecord(@Field("babyId") String babyId, @Field("headPicUrl") String headPicUrl, @Field("neckPicUrl") String neckPicUrl, @Field("chestPicUrl") String chestPicUrl);

    /**
     * 黄疸评估
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/jaundice/queryAll")
    Observable<BaseEntity<AnalysisEntity>> queryAllAnalysis(@Field("babyId") String babyId, @Field("offset") String offset, @Field("limit") String limit);

    /**
     * 选择带娃类型
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/getTag")
    Observable<BaseEntity<List<TagEntity>>> getTag(@Field("type") String type);

    /**
     * 选中保姆下单
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/createMoonOrder")
    Observable<BaseEntity<Object>> createMoonOrder(@Field("moonId") String moonId, @Field("startDate") String startDate, @Field("endDate") String endDate, @Field("babies") String babies, @Field("remark") String remark);

    /**
     * Although it only reads an order, it is a form POST keyed by moonOrderId.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/getOrder")
    Observable<BaseEntity<UpdoorOrderDetailEntity>> getOrder(@Field("moonOrderId") String moonOrderId);

    /**
     * The reply is parsed as WxPayEntity whatever channel value is sent.
     */
    @FormUrlEncoded
    @POST("api/tk/wallet/recharge")
    Observable<BaseEntity<WxPayEntity>> recharge(@Field("amount") String amount, @Field("channel") String channel, @Field("appSource") String appSource);

    /**
     * Returns Object, so the pay data arrives as Gson's generic maps and lists and must be read by
     * key.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/getPayInfo")
    Observable<BaseEntity<Object>> getPayInfo(@Field("moonOrderId") String moonOrderId, @Field("appSource") String appSource, @Field("channel") String channel, @Field("money") String money);

    /**
     * Looks up by phone and returns a single NannyEntity, not a list.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/findMoon")
    Observable<BaseEntity<NannyEntity>> findMoon(@Field("phone") String phone);

    /**
     * Posts reuse CircleEntity and CircleDetailEntity from the circle endpoints, but live under
     * api/posts and are keyed by postsId.
     */
    @GET("api/posts/get")
    Observable<BaseEntity<CircleEntity>> getMomCircle(@Query("offset") String offset, @Query("limit") String limit);

    @GET("api/posts/myPosts")
    Observable<BaseEntity<CircleEntity>> getMyMomCircle(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * content goes in the form body, while images is appended to the URL query string, so a long
     * images value lengthens the URL.
     */
    @FormUrlEncoded
    @POST("api/posts/add")
    Observable<BaseEntity<String>> addMomCircle(@Field("content") String content, @Query("images") String images);

    @GET("api/posts/view")
    Observable<BaseEntity<CircleDetailEntity>> getMomCircleDetail(@Query("postsId") String postsId, @Query("offset") String offset, @Query("limit") String limit);

    /**
     * A delete done over GET, with postsId in the query string.
     */
    @GET("api/posts/delete")
    Observable<BaseEntity<String>> deleteMomCircle(@Query("postsId") String postsId);

    @FormUrlEncoded
    @POST("api/posts/comment")
    Observable<BaseEntity<String>> momCirclecomment(@Field("postsId") String postsId, @Field("content") String content, @Field("commentId") String commentId, @Field("url") String url);

    /**
     * cancelCircleZan below reverses this call with the same postsId key.
     */
    @FormUrlEncoded
    @POST("api/posts/attention")
    Observable<BaseEntity<String>> circlZan(@Field("postsId") String postsId);

    @FormUrlEncoded
    @POST("api/posts/cancelAttention")
    Observable<BaseEntity<String>> cancelCircleZan(@Field("postsId") String postsId);

    @GET("api/user/getCollect")
    Observable<BaseEntity<CollectListEntity>> getCollect(@Query("offset") String offset, @Query("limit") String limit);

    /**
     * Sends a single collectUserId field to api/user/collect.
     */
    @FormUrlEncoded
    @POST("api/user/collect")
    Observable<BaseEntity<Object>> collectMoon(@Field("collectUserId") String collectUserId);

    /**
     * Stopping and startService below both take only moonOrderId.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/stopServiceByMother")
    Observable<BaseEntity<String>> stopServiceByMother(@Field("moonOrderId") String moonOrderId);

    @FormUrlEncoded
    @POST("api/tk/moonOrder/startService")
    Observable<BaseEntity<String>> startService(@Field("moonOrderId") String moonOrderId);

    /**
     * Posts to assessByMother. tags is one string, so several tags must be joined by the caller,
     * and the comment text goes under the key context.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/assessByMother")
    Observable<BaseEntity<String>> assessByMoon(@Field("tags") String tags, @Field("moonOrderId") String moonOrderId, @Field("context") String context, @Field("star") String star);

    /**
     * Sends the same two fields as goodsOrderCallbackSyn; only the .do path differs.
     */
    @FormUrlEncoded
    @POST("api/tk/wechat/pay/walletCallbackSyn.do")
    Observable<BaseEntity<Object>> walletCallbackSyn(@Field("orderId") String orderId, @Field("appSource") String appSource);

    @FormUrlEncoded
    @POST("api/tk/wechat/pay/goodsOrderCallbackSyn.do")
    Observable<BaseEntity<Object>> goodsOrderCallbackSyn(@Field("orderId") String orderId, @Field("appSource") String appSource);

    @FormUrlEncoded
    @POST("api/tk/baby/linkBaby")
    Observable<BaseEntity<Object>> linkBaby(@Field("babyId") String babyId, @Field("motherId") String motherId);

    /**
     * babyId may be null, in which case it is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/tk/baby/saveBaby")
    Observable<BaseEntity<String>> saveBaby(@Field("babyId") String babyId, @Field("name") String name, @Field("babyBirthplace") String babyBirthplace, @Field("relationShip") String relationShip, @Field("babyBirthday") String babyBirthday, @Field("babySex") String babySex);

    @FormUrlEncoded
    @POST("api/tk/demand/signing")
    Observable<BaseEntity<Object>> signing(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/tk/demand/stopDemand")
    Observable<BaseEntity<String>> stopDemand(@Field("demandId") String demandId);

    @FormUrlEncoded
    @POST("api/tk/demand/resumeDemand")
    Observable<BaseEntity<String>> resumeDemand(@Field("demandId") String demandId);

    @FormUrlEncoded
    @POST("api/tk/demand/suspendDemand")
    Observable<BaseEntity<String>> suspendDemand(@Field("demandId") String demandId);

    /**
     * Pages with pageNo and pageSize rather than offset and limit.
     */
    @FormUrlEncoded
    @POST("api/tk/demand/queryDemandByMother")
    Observable<BaseEntity<NursingListEntity>> queryDemandByMother(@Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * Uses the same path as queryDemandApplyByMother, but sends status instead of demandId. Both
     * parse the reply as NursingListEntity.ListBean.
     */
    @FormUrlEncoded
    @POST("api/tk/demand/queryDemandApplyByMother")
    Observable<BaseEntity<NursingListEntity.ListBean>> queryDemandInterviewList(@Field("status") String status);

    @FormUrlEncoded
    @POST("api/tk/demand/saveOrUpdateDemand")
    Observable<BaseEntity<Object>> saveOrUpdateDemand(@FieldMap Map<String, String> params);

    /**
     * Three inviteMoon2View overloads hit this path: this one sends only moonId, the next one a
     * caller-built map, and the last one demandId plus moonId.
     */
    @FormUrlEncoded
    @POST("api/tk/demand/inviteMoon2View")
    Observable<BaseEntity<Object>> inviteMoon2View(@Field("moonId") String moonId);

    @FormUrlEncoded
    @POST("api/tk/demand/inviteMoon2View")
    Observable<BaseEntity<Object>> inviteMoon2View(@FieldMap Map<String, String> params);

    /**
     * Sends the same demandId and moonId pair as the two-field inviteMoon2View overload.
     */
    @FormUrlEncoded
    @POST("api/tk/demand/passInterview")
    Observable<BaseEntity<Object>> passInterview(@Field("demandId") String demandId, @Field("moonId") String moonId);

    @FormUrlEncoded
    @POST("api/tk/demand/inviteMoon2View")
    Observable<BaseEntity<Object>> inviteMoon2View(@Field("demandId") String demandId, @Field("moonId") String moonId);

    @FormUrlEncoded
    @POST("api/tk/demand/queryDemandApplyByMother")
    Observable<BaseEntity<NursingListEntity.ListBean>> queryDemandApplyByMother(@Field("demandId") String demandId);

    @POST("api/tk/demand/interviewsCount")
    Observable<BaseEntity<JsonObject>> interviewsCount();

    /**
     * Pages with pageNum, not the pageNo used by the demand lists.
     */
    @FormUrlEncoded
    @POST("api/tk/moonOrder/queryOrdersByMotherId")
    Observable<BaseEntity<NursingOrderEntity>> queryOrdersByMotherId(@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * Adds a type filter to pageNo and pageSize paging.
     */
    @FormUrlEncoded
    @POST("api/tk/demand/queryViewIntiveByMother")
    Observable<BaseEntity<InterviewList>> queryViewIntiveByMother(@Field("type") String type, @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * The client sends browseQuantity itself as a string, and the reply is a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("api/info/updateBrowseQuantity")
    Observable<BaseEntity<JsonObject>> updateBrowseQuantity(@Field("id") String id, @Field("browseQuantity") String browseQuantity);

}
