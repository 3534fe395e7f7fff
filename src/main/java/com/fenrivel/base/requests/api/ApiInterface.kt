/*
 * Declares the Retrofit endpoints for voice chat tokens, Google in-app purchases (start, validate,
 * log), device console log upload and mobile registration. Each method returns a Call that the
 * caller must execute or enqueue, and the credentials are passed as header arguments on every
 * call.
 */
package com.fenrivel.base.requests.api

import com.fenrivel.base.requests.login.MobileLoginRequest
import com.fenrivel.base.requests.login.MobileLoginResponse
import com.fenrivel.base.store.ValidatePurchaseModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * All endpoints are placed here
 */
interface ApiInterface {

    // Generate Chat Token for connecting to Vivox Chat
    @GET("chat/game/voice/authorize")
    fun generateVivoxToken(
        @Header("Authorization") authorization: String,
        @Query("action") action: String,
        @Query("channel") channel: String,
        @Query("targetUserId") targetUserId: String
    ): Call<Any>

    /**
     * With encoded = true the map's keys and values go into the URL as given, so the caller must
     * percent-encode them first.
     */
    @GET("iap/google")
    fun initiatePurchase(
        @Header("Authorization") authorization: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Call<ResponseBody>

    /**
     * The body is a raw String, and the caller sets the Content-Type header for it.
     */
    @POST("users/device/logs")
    fun uploadConsole(
        @Header("Authorization") authorization: String,
        @Header("PushToken") pushToken: String,
        @Header("Date") date: String,
        @Header("Content-Type") type: String,
        @Body params: String
    ): Call<ResponseBody>

    @POST("iap/v2/google")
    fun validatePurchase(
            @Header("Authorization") authorization: String,
            @Body params: ValidatePurchaseModel
    ): Call<ResponseBody>

    /**
     * This is a POST, but its parameters travel in the query string and it has no body.
     */
    @POST("iap/log")
    fun logPurchase(
        @Header("Authorization") authorization: String,
        @QueryMap(encoded = true) params: Map<String, String>
    ): Call<ResponseBody>

/**
 * Unlike the other endpoints, this one sends the cas-sig and csec headers instead of
 * Authorization, and the reply is parsed into MobileLoginResponse.
 */
@POST("auth/register/mobile")
fun getUserResponse(
    @Header("cas-sig") casSig: String,
    @Header("csec") csec: String,
    @Body request: MobileLoginRequest
): Call<MobileLoginResponse>

}
