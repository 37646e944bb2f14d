/*
 * Shows a modal bottom sheet that lists money cards, with an add-card entry after them. The nested
 * Builder gathers a title and click callbacks, and build() then creates the sheet, gives it the
 * builder's adapter and connects the adapter's listeners to the stored callbacks. The list stays
 * empty until updateCards is called.
 */
package com.dalsaza.lite.fragments.money

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.vk.common.recycler.RecyclerItem
import com.vk.core.dialogs.bottomsheet.DefaultContentSnapStrategy
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.money.MoneyCard
import com.vk.dto.money.MoneyGetCardsResult
import com.dalsaza.lite.ui.adapters.MoneySelectCardAdapter
import com.dalsaza.lite.ui.holder.money.AddCardItemHolder
import com.dalsaza.lite.ui.holder.money.CardItemHolder
import com.dalsaza.lite.ui.items.money.AddCardItem
import com.dalsaza.lite.ui.items.money.CardItem

class MoneySelectCardBottomSheet {
    /**
     * Rebuilt from scratch on each updateCards and holds only CardItem entries; refreshItems adds
     * the add-card item at the end, after every card.
     */
    private val cardItems = mutableListOf<RecyclerItem>()
    private val addCardItem = AddCardItem()
    /**
     * Both lateinit fields are assigned only by Builder.build(), so calling show or updateCards on
     * an instance built any other way throws UninitializedPropertyAccessException.
     */
    private lateinit var modalBottomSheet: ModalBottomSheet
    private lateinit var adapter: MoneySelectCardAdapter

    private fun refreshItems() {
        adapter.setItems(cardItems + addCardItem)
    }

    private fun buildCardItems(cards: MoneyGetCardsResult) {
        cardItems.clear()
        // The result's selectedCardId is used when it has a selected card or has no cards at all;
        // otherwise the first card is marked. Example: cards with ids 5 and 7 and no selectedCard
        // mark card 5 as selected.
        val selectedCardId = if (cards.selectedCard != null || cards.cards.isEmpty()) {
            cards.selectedCardId
        } else {
            cards.cards[0].id
        }
        for (card in cards.cards) {
            cardItems.add(CardItem(card, card.id == selectedCardId))
        }
    }

    fun show(manager: FragmentManager) {
        modalBottomSheet.show()
    }

    fun updateCards(cards: MoneyGetCardsResult) {
        buildCardItems(cards)
        refreshItems()
    }

    class Builder(context: Context) {
        private val adapter = MoneySelectCardAdapter()
        private val modalBuilder: ModalBottomSheet.Builder
        /**
         * These stay unset until their setter is called, and clicking the matching item before
         * that throws UninitializedPropertyAccessException.
         */
        private lateinit var selectCardCallback: (ModalBottomSheet, MoneyCard) -> Unit
        private lateinit var addCardUrlCallback: (ModalBottomSheet) -> Unit

        init {
            modalBuilder = ModalBottomSheet.Builder(context)
        }

        private fun onNewCardAdded(sheet: ModalBottomSheet, fragmentImpl: FragmentImpl, url: String?) {
            // A null URL makes the add-card click do nothing, and the sheet stays open.
            url?.let {
                MoneyWebViewFragment.open(fragmentImpl.requireContext(), it)
                sheet.dismiss()
            }
        }

        private fun setAddCardListener(listener: AddCardItemHolder.Listener) {
            adapter.setOnAddCardListener(listener)
        }

        private fun setCardSelectListener(listener: CardItemHolder.Listener) {
            adapter.setOnCardSelectListener(listener)
        }

        fun setTitle(@StringRes resId: Int): Builder {
            modalBuilder.setTitle(resId)
            return this
        }

        fun setOnNewCardAddedListener(fragment: FragmentImpl, addCardUrl: String?): Builder {
            addCardUrlCallback = { onNewCardAdded(it, fragment, addCardUrl) }
            return this
        }

        fun setOnSelectCardListener(onSelectCard: CardItemHolder.Listener): Builder {
            // The card goes to the caller's listener first, and the sheet is dismissed afterwards.
            selectCardCallback = { sheet, card ->
                onSelectCard.onCardClicked(card)
                sheet.dismiss()
            }
            return this
        }

        fun build(): MoneySelectCardBottomSheet {
            // These are set before modalBuilder.build() so that the sheet it creates uses this
            // adapter and snap strategy.
            modalBuilder.setContentSnapStrategy(DefaultContentSnapStrategy())
            modalBuilder.setAdapter(adapter)
            val result = MoneySelectCardBottomSheet().apply {
                modalBottomSheet = modalBuilder.build()
                // The sheet and the builder share one adapter instance, so the listeners attached
                // below react to clicks on the sheet's items.
                adapter = this@Builder.adapter
            }
            // The callback fields are read only when a click happens, so listener setters called
            // after build() still take effect.
            setAddCardListener(object : AddCardItemHolder.Listener {
                override fun onAddCardClicked() {
                    addCardUrlCallback(result.modalBottomSheet)
                }
            })
            setCardSelectListener(object : CardItemHolder.Listener {
                override fun onCardClicked(card: MoneyCard) {
                    selectCardCallback(result.modalBottomSheet, card)
                }
            })
            return result
        }
    }

    companion object {
    }
}
