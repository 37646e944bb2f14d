/*
 * Opens the achievements web page inside VkUiFragment. Builder builds the URL from the web-app
 * host and the current language.
 */
package com.dalsaza.lite.general.fragments

import android.net.Uri
import com.vk.core.util.LangUtils
import com.vk.webapp.VkUiFragment

class GamesAchievementsFragment : VkUiFragment() {
    // Opens the achievements web app in the user's language.
    class Builder : VkUiFragment.Builder(buildAchievementsUrl(), GamesAchievementsFragment::class.java)

    companion object {
        private fun buildAchievementsUrl(): String {
            return Uri.Builder().scheme("https")
                .authority(VkUiFragment.getVkUiHost())
                .appendPath("achievements")
                .appendQueryParameter("lang", LangUtils.getLanguage())
                .toString()
        }
    }
}
