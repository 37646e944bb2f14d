package com.vk.webapp.helpers

import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONArray
import org.json.JSONObject

/** The errors a page gets for its calls: the app's own (client) ones and the API's. */
object VkAppsErrors {
    enum class Client(val code: Int, val reason: String) {
        UNKNOWN_ERROR(1, "Unknown error"),
        MISSING_PARAMS(2, "Missing required params"),
        ACCESS_DENIED(3, "Access denied"),
        USER_DENIED(4, "User denied"),
        INVALID_PARAMS(5, "Invalid params"),
        UNSUPPORTED_PLATFORM(6, "Unsupported platform");

        fun createError(message: String? = null): JSONObject = JSONObject()
            .put("error_type", "client_error")
            .put("error_data", JSONObject().put("error_code", code).put("error_reason", message ?: reason))
    }

    /** An API error as the page gets it, with the call's parameters and request id. */
    fun createApiError(error: Throwable, params: Map<String, String>, requestId: String?): JSONObject = fromThrowable(error).apply {
        getJSONObject("error_data").put("request_params", JSONArray(params.map { (key, value) -> JSONObject().put("key", key).put("value", value) }))
        if (!requestId.isNullOrBlank()) put("request_id", requestId)
    }

    fun fromThrowable(error: Throwable): JSONObject =
        if (error is VKApiExecutionException) JSONObject().put("error_type", "api_error").put("error_data", JSONObject().put("error_code", error.code).put("error_msg", error.errorMsg))
        else Client.UNKNOWN_ERROR.createError(error.message)
}
