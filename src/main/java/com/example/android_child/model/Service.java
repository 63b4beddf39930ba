/*
 * Declares the backend's endpoints for Retrofit, which generates the implementation in
 * RetrofitUtils. Each method takes a ready-made JSON RequestBody and returns a cold Observable
 * that starts the HTTP call only when subscribed, emits one ResponseBody and completes; a non-2xx
 * status arrives as an HttpException through onError. Raw RequestBody and ResponseBody are used
 * because RetrofitUtils adds no converter factory, and those are the body types Retrofit handles
 * without one.
 */
package com.example.android_child.model;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's calls: each posts a signed JSON body to the path of its own name and hands back
 * the raw reply, which the presenters parse themselves.
 */
public interface Service {
    /**
     * Each path is relative, so Retrofit resolves it against base_url, which must end with a slash
     * or the Retrofit builder refuses it.
     */
    @POST("token")
    Observable<ResponseBody> token(@Body RequestBody requestBody);

    @POST("child_getlock")
    Observable<ResponseBody> child_getlock(@Body RequestBody requestBody);

    @POST("lock_s")
    Observable<ResponseBody> lock_s(@Body RequestBody requestBody);

    @POST("suo")
    Observable<ResponseBody> suo(@Body RequestBody requestBody);

    @POST("banner")
    Observable<ResponseBody> banner(@Body RequestBody requestBody);

    @POST("child_date")
    Observable<ResponseBody> child_date(@Body RequestBody requestBody);

    @POST("child_abandtime")
    Observable<ResponseBody> child_abandtime(@Body RequestBody requestBody);

    @POST("child_getCoinInfo")
    Observable<ResponseBody> child_getCoinInfo(@Body RequestBody requestBody);

    @POST("child_getMyZfb")
    Observable<ResponseBody> child_getMyZfb(@Body RequestBody requestBody);

    @POST("child_gettime")
    Observable<ResponseBody> child_gettime(@Body RequestBody requestBody);

    @POST("child_delZfb")
    Observable<ResponseBody> child_delZfb(@Body RequestBody requestBody);

    @POST("child_task")
    Observable<ResponseBody> child_task(@Body RequestBody requestBody);

    @POST("child_receivetask")
    Observable<ResponseBody> child_receivetask(@Body RequestBody requestBody);

    @POST("child_muchmess")
    Observable<ResponseBody> child_muchmess(@Body RequestBody requestBody);

    @POST("child_subtask")
    Observable<ResponseBody> child_subtask(@Body RequestBody requestBody);

    @POST("child_takeCoin")
    Observable<ResponseBody> child_takeCoin(@Body RequestBody requestBody);

    @POST("getBindStatus")
    Observable<ResponseBody> getBindStatus(@Body RequestBody requestBody);

    @POST("getbindphone")
    Observable<ResponseBody> getbindphone(@Body RequestBody requestBody);

    @POST("bindphone")
    Observable<ResponseBody> bindphone(@Body RequestBody requestBody);

    @POST("bind")
    Observable<ResponseBody> bind(@Body RequestBody requestBody);

    @POST("unbindphone")
    Observable<ResponseBody> unbindphone(@Body RequestBody requestBody);

    /**
     * Retrofit sends the path exactly as written, capital L included.
     */
    @POST("LockPeriod")
    Observable<ResponseBody> LockPeriod(@Body RequestBody requestBody);

    @POST("login")
    Observable<ResponseBody> login(@Body RequestBody requestBody);

    @POST("child_delete")
    Observable<ResponseBody> child_delete(@Body RequestBody requestBody);

    @POST("hc")
    Observable<ResponseBody> hc(@Body RequestBody requestBody);

    @POST("loctime")
    Observable<ResponseBody> loctime(@Body RequestBody requestBody);

    @POST("child_id")
    Observable<ResponseBody> child_id(@Body RequestBody requestBody);

    @POST("message")
    Observable<ResponseBody> message(@Body RequestBody requestBody);

    @POST("read")
    Observable<ResponseBody> read(@Body RequestBody requestBody);

    @POST("delete")
    Observable<ResponseBody> delete(@Body RequestBody requestBody);

    @POST("read_all")
    Observable<ResponseBody> read_all(@Body RequestBody requestBody);

    @POST("read_allno")
    Observable<ResponseBody> read_allno(@Body RequestBody requestBody);

    @POST("child_personage")
    Observable<ResponseBody> child_personage(@Body RequestBody requestBody);

    @POST("update_child")
    Observable<ResponseBody> update_child(@Body RequestBody requestBody);

    @POST("baopingan")
    Observable<ResponseBody> baopingan(@Body RequestBody requestBody);

    @POST("child_wei")
    Observable<ResponseBody> child_wei(@Body RequestBody requestBody);

    /**
     * GetEmergencyPresenter calls this and parses a code 200 reply as CemergencyBean.
     */
    @POST("child_emergency")
    Observable<ResponseBody> child_emergency(@Body RequestBody requestBody);

    /**
     * Emergencypresenter posts userId, name and phone here and parses a code 200 reply as
     * Addemergencybean.
     */
    @POST("child_addemergency")
    Observable<ResponseBody> child_addemergency(@Body RequestBody requestBody);

    /**
     * Hyzmpresenter posts phone and type here and parses a code 200 reply as Huoqubean.
     */
    @POST("sendcode")
    Observable<ResponseBody> sendcode(@Body RequestBody requestBody);
}
