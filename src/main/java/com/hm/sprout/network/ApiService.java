/*
 * Declares the app server's calls for Retrofit. Each returns an RxJava2 Observable that makes the
 * HTTP call when subscribed, and again on every further subscription. Paths have no leading slash,
 * so they resolve under the base URL RetrofitClient supplies. Form posts send url-encoded fields,
 * and the user is identified by the token header rather than a parameter; prepareOrder also sends
 * the token as a field.
 */
package com.hm.sprout.network;

import com.hm.sprout.module.advice.model.FeedBackResult;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.music.model.MusicListResult;
import com.hm.sprout.module.plan.model.CheckPersonResult;
import com.hm.sprout.module.plan.model.PlanBean;
import com.hm.sprout.module.plan.model.PrepareOrderInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The app server's API. A null form value is left out of the request.
 */
public interface ApiService {

    /**
     * type 1 is QQ (accessToken and openId), 2 is WeChat (wxCode).
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<HMUserInfo> login(@Field("type") int type, @Field("wxCode") String wxCode,
                                 @Field("accessToken") String accessToken, @Field("openId") String openId,
                                 @Field("channel") String channel, @Field("version") String version,
                                 @Field("deviceInfo") String deviceInfo, @Field("imei") String imei,
                                 @Field("os") int os);

    /**
     * The user of the token header; code 3 when the token is unknown.
     */
    @GET("api/user/checkPerson")
    Observable<CheckPersonResult> checkPerson();

    /**
     * Each subscription makes a new request, so keep the result rather than resubscribing for the
     * same list.
     */
    @GET("api/music/list")
    Observable<MusicListResult> getMusicList();

    /**
     * Sends feedback as url-encoded form fields; the answer's code tells whether it was stored.
     */
    @FormUrlEncoded
    @POST("api/advice/submit")
    Observable<FeedBackResult> submitAdvice(@Field("content") String content, @Field("person") String person,
                                            @Field("uid") String uid);

    /**
     * Takes no parameters; the plans come back in a PlanBean envelope.
     */
    @GET("api/plan/list")
    Observable<PlanBean> getPlans();

    /**
     * payType "1" Alipay, "2" WeChat Pay.
     */
    @FormUrlEncoded
    @POST("api/order/prepare")
    Observable<PrepareOrderInfo> prepareOrder(@Field("id") int id, @Field("payType") String payType,
                                              @Field("token") String token);
}
