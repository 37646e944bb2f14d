package com.vk.promo

/** What shows a promo: the screen or the dialog. */
interface PromoNavigator {
    fun showController(controller: PromoViewController)

    fun close()
}
