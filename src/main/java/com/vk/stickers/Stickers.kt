package com.vk.stickers

import com.vk.api.base.ApiRequest
import com.vk.core.preference.Preference
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.StickersDictionaryItem
import com.vk.dto.stickers.StickersDictionaryItemLight
import com.vk.stickers.storage.FavoritesStickersStorage
import com.vk.stickers.storage.RecentStickersStorage
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

/**
 * The sticker packs the app has seen, by id, as the store last gave them, the user's favourite and
 * recent stickers, and the keywords dictionary the suggestions come from.
 */
object Stickers {
    private const val ANIMATION_ENABLED = "stickers_animation_enabled"
    private val packs = LinkedHashMap<Int, StickerStockItem>()
    private val changes = PublishSubject.create<List<StickerStockItem>>()
    @Volatile
    private var keywords: List<StickersDictionaryItemLight> = emptyList()

    val favorites = FavoritesStickersStorage()

    val recent = RecentStickersStorage()

    @Synchronized
    fun updatePack(pack: StickerStockItem) {
        packs[pack.id] = pack
    }

    @Synchronized
    fun getPacks() = packs.values.toList()

    @Synchronized
    fun getPackBySticker(stickerId: Int) = packs.values.find { pack -> pack.stickers.any { it.id == stickerId } }

    /** The packs each time the store gives them anew. */
    fun observe(): Observable<List<StickerStockItem>> = changes

    /** Asks the store for its packs, the user's and those for sale; observers get them. */
    fun reload() {
        ApiRequest<JSONObject>("store.getProducts").addParam("type", "stickers").addParam("extended", 1).toUiObservable()
            .subscribe({ json ->
                val items = json.getJSONObject("response").getJSONArray("items")
                val loaded = (0 until items.length()).map { StickerStockItem(items.getJSONObject(it)) }
                synchronized(this) {
                    packs.clear()
                    loaded.forEach(::updatePack)
                }
                changes.onNext(loaded)
            }, RxUtil.errorConsumer())
    }

    /** A sticker sent goes first in the recent ones. */
    fun addToRecent(sticker: StickerItem) = recent.add(sticker)

    fun isFavorite(stickerId: Int) = favorites.get().any { it.id == stickerId }

    fun addToFavorites(sticker: StickerItem) = favorites.add(sticker)

    fun removeFromFavorites(sticker: StickerItem) = favorites.remove(sticker)

    /** Whether animated stickers play; the stickers' settings switch it. */
    fun isAnimationEnabled() = Preference.getDefault().getBoolean(ANIMATION_ENABLED, true)

    /** Loads the packs and the keywords dictionary anew. */
    fun refresh() {
        reload()
        KeywordsLoader().observeKeywords().subscribe({ keywords = it }, RxUtil.errorConsumer())
    }

    /** The stickers that the text, as one of the dictionary's words, suggests; null where it suggests none. */
    fun findDictionaryItem(text: String): StickersDictionaryItem? {
        val word = text.trim().lowercase()
        val item = keywords.find { word in it.words } ?: return null
        val stickers = synchronized(this) { packs.values.flatMap { it.stickers } }.associateBy { it.id }
        val purchased = item.stickerIds.mapNotNull(stickers::get)
        val notPurchased = item.promotedStickerIds.mapNotNull(stickers::get)
        return if (purchased.isEmpty() && notPurchased.isEmpty()) null else StickersDictionaryItem(word, purchased, notPurchased)
    }
}
