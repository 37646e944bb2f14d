/*
 * Lists recently opened apps in the server's order.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.VKList
import org.json.JSONObject

/** The apps the user opened lately, the last first. */
class AppsGetRecents : ApiRequest<VKList<ApiApplication>>("apps.getRecents") {
    override fun parse(json: JSONObject): VKList<ApiApplication> {
        val items = json.getJSONObject("response").getJSONArray("items")
        return VKList<ApiApplication>().apply {
            // total is this answer's item count, not a server count, so the list always looks
            // complete.
            total = items.length()
            for (i in 0 until items.length()) add(ApiApplication(items.getJSONObject(i)))
        }
    }
}
