/*
 * Declares the Retrofit endpoints the app posts to. Each call takes its full target URL per
 * request and sends a form-encoded body with the app id, plus the version for the update check.
 * Every call carries a fixed User-Agent header, and each reply is converted into the matching mode
 * type.
 */
package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.modes.UpdateMode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ServerAPI {

    String BASE_URL = "http://www.webapp-server.example";

    @FormUrlEncoded
    @POST
    @Headers("User-Agent:App android")
    Call<UpdateMode> getUpdateInfo(@Url String url, @Field("appid") String appId, @Field("version") String version);

    @FormUrlEncoded
    @POST
    @Headers("User-Agent:App android")
    Call<AdveMode> getAdvInfo(@Url String url, @Field("appid") String appId);

    @FormUrlEncoded
    @POST
    @Headers("User-Agent:App android")
    Call<InitDataMode> getInitData(@Url String url, @Field("appid") String appId);

}
