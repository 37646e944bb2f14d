/*
 * Mini-apps widget item holding the widget data and its applications; data.title and
 * data.trackCode become title and subtitle, with update options null.
 */
package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetMiniapps
import com.dalsaza.lite.R.layout as Layouts

data class SuperAppWidgetMiniappsItem(
    val data: SuperAppWidgetMiniapps,
    val apps: List<ApiApplication>
) : SuperAppWidgetItem(
    data.title,
    data.trackCode,
    null
) {

    override fun getLayoutResId(): Int {
        return miniappsResId
    }

    companion object {
        /**
         * Lets callers get the layout id without an instance.
         */
        val type
            get() = miniappsResId
        private val miniappsResId = Layouts.super_app_widget_miniapps
    }
}
