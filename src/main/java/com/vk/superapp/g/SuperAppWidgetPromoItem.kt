/*
 * Promo widget item holding the promo and its applications, rendered with the promo layout.
 */
package com.vk.superapp.g

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetPromo
import com.dalsaza.lite.R.layout as Layouts

/**
 * Built on SuperAppPromoBaseItem, not SuperAppWidgetItem, from promo.trackCode and promo.title.
 */
data class SuperAppWidgetPromoItem(
    val promo: SuperAppWidgetPromo,
    val apps: List<ApiApplication>
) : SuperAppPromoBaseItem(
    promo.trackCode,
    promo.title
) {

    /**
     * Returns the companion's layout id, so instances and the type accessor agree.
     */
    override fun getLayoutResId(): Int {
        return promoResId
    }

    companion object {
        val type
            get() = promoResId
        private val promoResId = Layouts.super_app_promo_widget

    }
}
