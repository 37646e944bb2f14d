/*
 * Asks notifications.getGroupSettings for one community and parses each object of the response
 * array, in order, into a SettingsSection.
 */
package com.vk.api.notifications

import com.vk.api.base.ApiRequest
import model.notifications.settings.groups.SettingsSection
import org.json.JSONObject

/** A community's notification settings for the user, in sections. */
class NotificationsGetGroupSettings(groupId: Int) : ApiRequest<List<SettingsSection>>("notifications.getGroupSettings") {
    init {
        addParam("group_id", groupId)
    }

    /**
     * An empty response array gives an empty list.
     */
    override fun parse(json: JSONObject) = json.getJSONArray("response").let { array -> (0 until array.length()).map { SettingsSection.parse(array.getJSONObject(it)) } }
}
