/*
 * Weather widget item holding the weather data and its applications; title and track code become
 * the base title and subtitle.
 */
package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetWeather
import com.dalsaza.lite.R.layout as Layouts

/**
 * Passes data.updateOptions as the update options, as the sports item does.
 */
data class SuperAppWidgetWeatherItem(
    val data: SuperAppWidgetWeather,
    val apps: List<ApiApplication>
) : SuperAppWidgetItem(
    data.title,
    data.trackCode,
    data.updateOptions
) {

    override fun getLayoutResId(): Int {
        return weatherResId
    }

    companion object {
        /**
         * Same layout id getLayoutResId returns, read without an instance.
         */
        val type
            get() = weatherResId

        private val weatherResId = Layouts.super_app_weather_widget

    }
}
