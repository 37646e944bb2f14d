/*
 * Reads the user's privacy settings grouped by section. The request carries only the two flags;
 * sections is used in parse, to choose which of the answer's sections are kept.
 */
package com.vk.api.account

import com.dalsaza.lite.data.PrivacyRules
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.PrivacySection
import com.vk.dto.common.data.PrivacySetting
import org.json.JSONObject

/**
 * The user's privacy settings of the given sections, each with its rules (account.getPrivacySettings);
 * extended asks for the names of the users and lists in the rules, withLists for the friend lists.
 */
class AccountGetPrivacySettings @JvmOverloads constructor(
    private val sections: List<String>,
    extended: Boolean = true,
    withLists: Boolean = true
) : ApiRequest<ArrayList<PrivacySection>>("account.getPrivacySettings") {
    init {
        addParam("extended", extended)
        addParam("lists", withLists)
    }

    override fun parse(json: JSONObject): ArrayList<PrivacySection> {
        val response = json.getJSONObject("response")
        val settings = response.getJSONArray("settings")
        val found = ArrayList<PrivacySection>()
        val names = response.getJSONArray("sections")
        // The result follows the server's order of sections, not the order of the sections list; a
        // requested section missing from the answer is just absent.
        for (i in 0 until names.length()) {
            val name = names.getJSONObject(i)
            if (name.getString("name") !in sections) continue
            found += PrivacySection().apply {
                id = name.getString("name")
                title = name.optString("title")
                // Every setting is scanned for each kept section and matched on its section field;
                // id here is the section name set just above.
                for (j in 0 until settings.length()) {
                    val setting = settings.getJSONObject(j)
                    if (setting.optString("section") != id) continue
                    // this.settings is needed because the local settings array shadows the
                    // section's list.
                    this.settings.add(PrivacySetting().apply {
                        key = setting.getString("key")
                        title = setting.optString("title")
                        // A setting without a value gets rules parsed from an empty object.
                        rules = PrivacyRules.parseRules(setting.optJSONObject("value") ?: JSONObject())
                    })
                }
            }
        }
        return found
    }
}
