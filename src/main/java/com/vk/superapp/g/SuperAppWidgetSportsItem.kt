package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetSports
import com.vk.superapp.res.Layouts

/**
 * One of only two items that pass update options to SuperAppWidgetItem, taken from data.t1().
 */
data class SuperAppWidgetSportsItem(
    val data: SuperAppWidgetSports,
    val apps: List<ApiApplication>
) : SuperAppWidgetItem(
    data.k0(),
    data.s1(),
    data.t1()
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
