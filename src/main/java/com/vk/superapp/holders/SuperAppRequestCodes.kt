/*
 * Maps each numeric request code to the widget item class it belongs to, and finds the class for a
 * given code.
 */
package com.vk.superapp.holders

import com.vk.superapp.g.SuperAppWidgetItem
import com.vk.superapp.g.SuperAppWidgetSportsItem
import com.vk.superapp.g.SuperAppWidgetWeatherItem

enum class SuperAppRequestCodes(val code: Int, val widgetClass: Class<out SuperAppWidgetItem>) {
    SPORT_APP_REQUEST_CODE(701, SuperAppWidgetSportsItem::class.java),
    WEATHER_APP_REQUEST_CODE(702, SuperAppWidgetWeatherItem::class.java);

    companion object {
        fun findWidgetClass(code: Int): Class<out SuperAppWidgetItem>? {
            // A linear search over the entries; a code with no entry, such as 700, gives null
            // instead of throwing.
            return values().find { it.code == code }?.widgetClass
        }
    }
}
