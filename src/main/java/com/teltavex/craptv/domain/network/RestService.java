/*
 * Retrofit endpoints that take a full request URL: a GET with no body, or a POST whose map becomes
 * the body.
 */
package com.teltavex.craptv.domain.network;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface RestService {
    @GET
    Call<ResponseBody> getDataFromServer(@Url String urlString);

    @POST
    Call<ResponseBody> getDataFromServer(@Url String urlString, @Body Map<String, Object> json);
}
