package com.twitter.sdk.android.core

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Stand-in for twitter-core's API client (the library is not served): services of the Twitter
 * API made by the served Retrofit, at baseUrl, a setting that points at the API's stand-in here.
 * Requests carry no OAuth signature.
 */
open class TwitterApiClient(private val session: TwitterSession) {
    private val retrofit = Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()

    fun <T> getService(service: Class<T>): T = retrofit.create(service)

    companion object {
        @JvmStatic
        var baseUrl = "https://api.twitter.com/"
    }
}
