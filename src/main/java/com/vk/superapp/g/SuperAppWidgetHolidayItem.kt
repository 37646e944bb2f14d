/*
 * Holiday widget item: passes title and track code up as title and subtitle, with no update
 * options, and renders with the holiday layout.
 */
package com.vk.superapp.g

import com.vk.dto.menu.widgets.SuperAppWidgetHoliday
import com.dalsaza.lite.R.layout as Layouts

class SuperAppWidgetHolidayItem(
    val holiday: SuperAppWidgetHoliday
) :
    SuperAppWidgetItem(
        holiday.title,
        holiday.trackCode,
        null
    ) {

    override fun getLayoutResId(): Int {
        return holidayResId
    }

    companion object {
        val type
            get() = holidayResId

        private val holidayResId = Layouts.super_app_holiday_widget
    }
}
