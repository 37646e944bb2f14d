/*
 * Informer widget item pairing the informer with a list of ApiApplication entries; title and track
 * code go to the base, and update options stay null.
 */
package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetInformer
import com.dalsaza.lite.R.layout as Layouts

class SuperAppWidgetInformerItem(
    val informer: SuperAppWidgetInformer,
    val apps: List<ApiApplication>
) :
    SuperAppWidgetItem(
        informer.title,
        informer.trackCode,
        null
    ) {

    override fun getLayoutResId(): Int {
        return informerResId
    }

    companion object {
        /**
         * Matches getLayoutResId, readable from the companion.
         */
        val type
            get() = informerResId

        private val informerResId = Layouts.super_app_informer_widget
    }
}
