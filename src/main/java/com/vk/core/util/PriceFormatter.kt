/*
 * The digits are grouped by the Russian locale, and Currency gives the symbol in that locale; an
 * unknown currency code makes Currency.getInstance throw.
 */
package com.vk.core.util

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** An amount with its currency's sign after it: "1 250 ₽". */
class PriceFormatter {
    fun format(amount: Long, currency: String, grouping: Boolean): String {
        val number = NumberFormat.getIntegerInstance(LOCALE).apply { isGroupingUsed = grouping }.format(amount)
        return "$number ${Currency.getInstance(currency).getSymbol(LOCALE)}"
    }

    private companion object {
        val LOCALE = Locale("ru")
    }
}
