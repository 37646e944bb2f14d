package com.vk.dto.money

/** The user's cards and the id of the one picked for transfers (which may name none of them). */
class MoneyGetCardsResult(val cards: List<MoneyCard>, val selectedCardId: String?) {
    val selectedCard: MoneyCard?
        get() = cards.find { it.id == selectedCardId }
}
