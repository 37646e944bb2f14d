package com.dalsaza.lite.ui.cards

/** A list shown on one card: it takes the grid's 6 columns, and may fold. */
interface CardWrapProvider {
    fun getSpanSize(position: Int) = 6

    fun isCollapsible(): Boolean
}
