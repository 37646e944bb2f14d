/*
 * Sends click events for the market item screen. The two public methods pick a market item
 * subtype, and sendClickStat wraps it with the good's owner and id into a click event on that
 * screen.
 */
package com.dalsaza.lite.fragments.market

import com.vk.core.ui.tracking.events.UiItemClicked
import com.vk.dto.market.Good
import com.vk.stat.scheme.SchemeStat

/**
 * Sends click stats for the market item screen
 */
class GoodFragmentClickStatHelper {

	fun trackDescriptionExpand(good: Good) {
		sendClickStat(good, SchemeStat.TypeMarketItem(SchemeStat.TypeMarketItem.Subtype.EXPAND_ITEM_DESCRIPTION))
	}

	fun trackVariantSwitch(good: Good, variantId: Int) {
		// Finds the first variant group that holds variantId. For example, an id in the second
		// group gives 1; an unknown id gives -1, and then no event is sent.
		val groupIndex = good.variantGrid.indexOfFirst { variantGroup ->
			variantGroup.variants.any { it.id == variantId }
		}
		if (groupIndex >= 0) {
			sendClickStat(good, SchemeStat.TypeMarketItem(SchemeStat.TypeMarketItem.Subtype.SWITCH_ITEM_VARIANT, groupIndex))
		}
	}

	private fun sendClickStat(good: Good, item: SchemeStat.TypeMarketItem) {
		val eventItem = SchemeStat.EventItem(SchemeStat.EventItem.Type.MARKET_ITEM, good.ownerId, good.id)
		val event = SchemeStat.TypeClick(eventItem, type = SchemeStat.TypeClick.Type.TYPE_MARKET_ITEM, typeMarketItem = item)
		UiItemClicked.Companion.create(SchemeStat.EventScreen.MARKET_ITEM, event).send()
	}

}
