package model.notifications.settings.groups

import org.json.JSONObject

/** A section of a community's notification settings: its title and switches. */
class SettingsSection(val title: String, val items: List<SettingsSectionItem>?) {
    companion object {
        fun parse(json: JSONObject) = SettingsSection(json.optString("title"), json.optJSONArray("items")?.let { array ->
            (0 until array.length()).map { SettingsSectionItem.parse(array.getJSONObject(it)) }
        })
    }
}
