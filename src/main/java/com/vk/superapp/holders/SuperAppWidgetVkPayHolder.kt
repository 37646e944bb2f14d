/*
 * Binds the VK Pay balance widget. A tap anywhere on the card sends a fixed link and the VK Pay
 * app id to onLinkClick. onBind hides the price when there is no balance or when the balance is
 * flagged hidden, and otherwise shows the formatted, styled amount.
 */
package com.vk.superapp.holders

import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.util.PriceFormatter
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.vk.extensions.hide as gone
import com.vk.extensions.show as visible
import com.vk.superapp.g.SuperAppWidgetVkPayItem
import com.vk.webapp.consts.WebAppScreenNames

class SuperAppWidgetVkPayHolder(
    view: View,
    clickListener: SuperAppClickListener
) : BaseItemHolder<SuperAppWidgetVkPayItem>(view) {
    private val priceView = itemView.findViewById<TextView>(R.id.price)

    init {
        view.setOnClickListener {
            clickListener.onLinkClick(context, item, "https://vk.com/vkpay", WebAppScreenNames.AppIds.APP_ID_VK_PAY.id)
        }
    }

    /**
     * Integer division by 10 happens before formatting, so a balance of 12345 is passed as 1234.
     * The last character gets the CurrencySecond style and indices 0 to length-2 (exclusive) get
     * CurrencyPrimary. For text of length 7, that means 0–4 primary, 6 secondary and 5 unstyled.
     */
    private fun buildPriceText(longPrice: Long): CharSequence {
        val currency = item.data.currency
        val justPrice = PriceFormatter().format(longPrice / 10, currency, true)
        val priceString = SpannableStringBuilder(justPrice)

        priceString.setSpan(
            TextAppearanceSpan(itemView.context, R.style.VkPay_Widget_CurrencySecond),
            priceString.length - 1,
            priceString.length,
            0
        )
        priceString.setSpan(
            TextAppearanceSpan(itemView.context, R.style.VkPay_Widget_CurrencyPrimary),
            0,
            priceString.length - 2,
            0
        )

        return priceString
    }

    private fun isHidden(item: SuperAppWidgetVkPay) = item.balance == null || item.isBalanceHidden

    override fun onBind(item: SuperAppWidgetVkPayItem) {
        if (isHidden(item.data)) {
            priceView.gone()
            return
        }

        // isHidden has already returned for a null balance, so this elvis only unwraps the value.
        val longPrice = item.data.balance ?: return

        priceView.visible()
        priceView.text = buildPriceText(longPrice)
    }
}
