package com.vk.stickers

import com.vk.api.base.ApiRequest
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.storage.FavoritesStickersStorage
import com.vk.stickers.storage.RecentStickersStorage
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

/** The sticker packs the app has seen, by id, as the store last gave them, and the user's favourite and recent stickers. */
object Stickers {
    private val packs = LinkedHashMap<Int, StickerStockItem>()
    private val changes = PublishSubject.create<List<StickerStockItem>>()

    val favorites = FavoritesStickersStorage()

    val recent = RecentStickersStorage()

    @Synchronized
    fun updatePack(pack: StickerStockItem) {
        packs[pack.id] = pack
    }

    @Synchronized
    fun getPacks() = packs.values.toList()

    @Synchronized
    fun findStockItem(id: Int) = packs[id]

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
}
