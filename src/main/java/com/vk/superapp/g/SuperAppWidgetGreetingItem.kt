/*
 * Greeting widget item: the widget's title becomes the base title and its track code the subtitle,
 * with null update options.
 */
package com.vk.superapp.g

import com.vk.dto.menu.widgets.SuperAppWidgetGreeting
import com.dalsaza.lite.R.layout as Layouts

data class SuperAppWidgetGreetingItem(
    val data: SuperAppWidgetGreeting
) :
    SuperAppWidgetItem(
        data.title,
        data.trackCode,
        null
    ) {

    override fun getLayoutResId(): Int {
        return greetingResId
    }

    companion object {
        /**
         * Exposes the layout id without an instance.
         */
        val type
            get() = greetingResId

        private val greetingResId = Layouts.super_app_greeting_widget
    }
}
