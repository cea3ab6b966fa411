/*
 * Retrofit calls of the app's server, relative to the base URL that RetrofitCall sets. getData and
 * googleSearch put their argument in the query string; updateToken posts key and token as a form
 * body.
 */
package com.aw.player.network;

import com.aw.player.models.BaseResponse;
import com.aw.player.models.MainDataWrapper;
import com.aw.player.models.SuggestionWrapper;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The calls of the app's own server.
 */
public interface Api {
    @GET("getData")
    Call<MainDataWrapper> getData(@Query("key") String key);

    @FormUrlEncoded
    @POST("updateToken")
    Call<BaseResponse> updateToken(@Field("key") String key, @Field("token") String token);

    @GET("googleSearch")
    Call<SuggestionWrapper> googleSearch(@Query("query") String query);
}
