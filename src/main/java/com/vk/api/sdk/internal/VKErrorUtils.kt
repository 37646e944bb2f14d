package com.vk.api.sdk.internal

import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

object VKErrorUtils {
    /** The exception for an API error object ({"error_code", "error_msg"}) of the method. */
    @JvmStatic
    fun parseVkError(error: JSONObject, method: String) =
        VKApiExecutionException(error.optInt("error_code", -1), error.optString("method", method), false, error.optString("error_msg"))
}
