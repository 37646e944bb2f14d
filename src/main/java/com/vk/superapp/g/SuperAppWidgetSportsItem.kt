package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetSports
import com.dalsaza.lite.R.layout as Layouts

/**
 * One of only two items that pass update options to SuperAppWidgetItem, taken from data.updateOptions.
 */
data class SuperAppWidgetSportsItem(
    val data: SuperAppWidgetSports,
    val apps: List<ApiApplication>
) : SuperAppWidgetItem(
    data.title,
    data.trackCode,
    data.updateOptions
) {

    override fun getLayoutResId(): Int {
        return sportsResId
    }

    companion object {
        val type
            get() = sportsResId

        private val sportsResId = Layouts.super_app_sports_widget

    }
}
