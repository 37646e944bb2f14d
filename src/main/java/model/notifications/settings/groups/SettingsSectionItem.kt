package model.notifications.settings.groups

import org.json.JSONObject

/** One switch: its id, title, value and whether the user may change it. */
class SettingsSectionItem(val id: Int, val title: String, var value: Boolean, val enabled: Boolean) {
    companion object {
        fun parse(json: JSONObject) = SettingsSectionItem(json.getInt("id"), json.optString("title"), json.optBoolean("value"), json.optBoolean("enabled", true))
    }
}
