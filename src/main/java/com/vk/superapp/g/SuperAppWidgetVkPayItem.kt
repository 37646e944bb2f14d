/*
 * VkPay widget item built on SuperAppFlagItem with true and rendered with its own layout.
 */
package com.vk.superapp.g

import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.dalsaza.lite.R.layout as Layouts

data class SuperAppWidgetVkPayItem(val data: SuperAppWidgetVkPay) :
    SuperAppFlagItem(true) {

    override fun getLayoutResId(): Int {
        return vkPayResId
    }

    companion object {
        /**
         * Companion copy of the layout id.
         */
        val type
            get() = vkPayResId
        private val vkPayResId = Layouts.super_app_vk_pay_widget
    }
}
