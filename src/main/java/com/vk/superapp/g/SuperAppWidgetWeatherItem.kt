package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetWeather
import com.vk.superapp.res.Layouts

/**
 * Passes data.t1() as the update options, as the sports item does.
 */
data class SuperAppWidgetWeatherItem(
    val data: SuperAppWidgetWeather,
    val apps: List<ApiApplication>
) : SuperAppWidgetItem(
    data.k0(),
    data.s1(),
    data.t1()
) {

    override fun getLayoutResId(): Int {
        return weatherResId
    }

    companion object {
        /**
         * Same value as getLayoutResId, keeping view type and layout identical.
         */
        val type
            get() = weatherResId

        private val weatherResId = Layouts.super_app_weather_widget

    }
}
