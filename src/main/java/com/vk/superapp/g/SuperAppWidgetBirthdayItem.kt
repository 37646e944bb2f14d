/*
 * Birthday widget item holding today's and tomorrow's entries; title and track code fill the base
 * title and subtitle, with no update options.
 */
package com.vk.superapp.g

import com.vk.dto.menu.widgets.SuperAppWidgetBday
import com.vk.dto.user.BirthdayEntry
import com.dalsaza.lite.R.layout as Layouts

data class SuperAppWidgetBirthdayItem(
    val data: SuperAppWidgetBday,
    val todayBday: List<BirthdayEntry>,
    val tomorrowBday: List<BirthdayEntry>
) :
    SuperAppWidgetItem(
        data.title,
        data.trackCode,
        null
    ) {

    override fun getLayoutResId() = birthdayResId

    companion object {
        /**
         * Same value getLayoutResId returns, readable without an instance.
         */
        val type
            get() = birthdayResId

        private val birthdayResId = Layouts.super_app_bday_widget

    }
}
