package com.vk.webapp.helpers

import com.vk.api.base.ApiConfig
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceIdProvider
import com.vk.log.L
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Sends API method calls as POST form requests and turns each JSON reply into either the raw body
 * or a VKApiExecutionException. requestAsync hands a RequestCallable, which calls createRequest
 * then executeRequest, to the IO scheduler and delivers results on the main thread. executeRequest
 * runs the call synchronously on the default network client, and findApiError reads the body. A
 * missing body or an I/O failure becomes a generic error with code -1.
 */
object WebAppApiHelper {

    /**
     * A null error gives code -1 with the localized generic text. Otherwise "error_text", when
     * present, supplies the message and sets the flag to true; if it is absent, "error_msg" is
     * used and the flag is false. getInt throws if "error_code" is missing.
     */
    private fun buildApiException(methodName: String, error: JSONObject?): VKApiExecutionException {
        return if (error == null) {
            VKApiExecutionException(
                    -1,
                    methodName,
                    true,
                    AppContextHolder.context.getString(R.string.err_text)
            )
        } else {
            val errorCode = error.getInt("error_code")
            val isVkException = error.has("error_text")
            val errorMsg = if (isVkException) error.optString("error_text") else error.optString("error_msg")
            VKApiExecutionException(errorCode, methodName, isVkException, errorMsg)
        }
    }

    private fun findApiError(methodName: String, body: String?): Throwable? {
        if (body == null) {
            return buildApiException(methodName, null)
        }

        val json = JSONObject(body)
        // "response" is checked first, so {"response":1,"execute_errors":[…]} counts as success. A
        // body with none of the three fields also counts as success. A body that is not JSON
        // throws from the constructor.
        if (json.has("response")) {
            return null
        }

        val error = json.optJSONObject("error")
        if (error != null) {
            return buildApiException(methodName, error)
        }

        val executeErrors = json.optJSONArray("execute_errors")
        return if (executeErrors != null) {
            // Only the first execute error is reported.
            buildApiException(methodName, executeErrors.getJSONObject(0))
        } else {
            null
        }
    }

    private fun buildUrl(methodName: String): String {
        // An overridden API host (the stand-in) is reached over plain HTTP, as the API client does.
        val scheme = if (ApiConfig.config.isApiHostOverridden()) "http" else "https"
        return scheme + "://" + ApiConfig.config.getApiHost() + "/method/" + methodName
    }

    internal fun createRequest(methodName: String, params: Map<String, String>?): Request {
        val bodyBuilder = FormBody.Builder()
        // The method name is part of the URL, not of the form body
        params?.forEach { (key, value) ->
            if ("method" != key) {
                bodyBuilder.add(key, value)
            }
        }
        // These fields are added after the caller's params, so a caller-supplied "v" or "lang" is
        // sent twice.
        bodyBuilder.add("v", "5.119")
        bodyBuilder.add("lang", ApiConfig.config.getLang())
        bodyBuilder.add("https", "1")
        bodyBuilder.add("device_id", DeviceIdProvider.getDeviceId(AppContextHolder.context))

        val requestBuilder = Request.Builder()
        requestBuilder.url(buildUrl(methodName))
        requestBuilder.post(bodyBuilder.build())
        return requestBuilder.build()
    }

    internal fun executeRequest(methodName: String, request: Request): String {
        return try {
            val call = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(request)
            val response = call.execute()
            // The body can be read only once, so it is kept as a string for both the error check
            // and the return value.
            val responseBody = response.body()?.string()
            findApiError(methodName, responseBody)?.let { throw it }
            // This is non-null here because a null body has already produced an exception above.
            responseBody!!
        } catch (e: VKApiExecutionException) {
            L.error(e)
            throw e
        } catch (e: IOException) {
            L.error(e)
            // Network failures are turned into the generic -1 exception. findApiError always
            // returns a non-null value for a null body, so !! holds.
            throw findApiError(methodName, null)!!
        }
    }

    fun requestAsync(methodName: String, params: Map<String, String>?): Observable<String> {
        // The callable runs once per subscription, so each subscriber sends its own request.
        return Observable.fromCallable<String>(RequestCallable(methodName, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
