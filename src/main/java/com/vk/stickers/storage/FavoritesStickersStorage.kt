/*
 * Keeps the favorite stickers list in memory, mirrors it to SerializerCache and sends each change
 * to the server. Every new list goes through subject, and the init subscription copies it into
 * items, so get() returns the last emitted list while observe() sees only later emissions. Local
 * changes come before the server request, and a failed request only reaches
 * RxUtil.errorConsumer(), leaving the local list as changed.
 */
package com.vk.stickers.storage

import com.vk.api.stickers.StickersAddStickersToFavorite
import com.vk.api.stickers.StickersGetFavoriteStickers
import com.vk.api.stickers.StickersRemoveStickersFromFavorite

import com.vk.common.cache.SerializerCache
import com.vk.core.util.RxUtil
import com.vk.dto.stickers.StickerItem

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList

class FavoritesStickersStorage : BaseStickersStorage {


    private val subject = PublishSubject.create<List<StickerItem>>()
    private var items: List<StickerItem> = mutableListOf()
    private val disposables = CompositeDisposable()
    private val maxSize = 20

    init {
        // PublishSubject delivers onNext synchronously, so items is already updated when onNext
        // returns in updateList.
        disposables.add(subject
                .subscribe { items = it })
    }

    override fun get(): List<StickerItem> = items

    override fun observe(): Observable<List<StickerItem>> = subject

    /**
     * Puts the sticker at the front without removing an equal entry already in the list.
     */
    override fun add(sticker: StickerItem) {
        updateList(sticker, remove = false)
        val request = StickersAddStickersToFavorite(sticker.id)
        val disposable = request.toObservable().subscribe({ }, RxUtil.errorConsumer())
        disposables.add(disposable)
    }

    // Restores the list saved in the cache
    override fun reload() {
        SerializerCache.load<StickerItem>(CACHE_KEY).subscribe { subject.onNext(it) }
    }

    override fun remove(sticker: StickerItem) {
        updateList(sticker, remove = true)
        val request = StickersRemoveStickersFromFavorite(sticker.id)
        val disposable = request.toObservable().subscribe({ }, RxUtil.errorConsumer())
        disposables.add(disposable)
    }

    private fun updateList(sticker: StickerItem, remove: Boolean) {
        // Copies items so a list already emitted is never mutated.
        val newItems = ArrayList<StickerItem>()
        newItems.addAll(items)
        if (remove) {
            // Removes only the first element equal to sticker; if none matches, the list is
            // emitted unchanged.
            newItems.remove(sticker)
        } else {
            newItems.add(0, sticker)
            // Drop the oldest entries beyond the limit
            while (newItems.size > maxSize) {
                newItems.removeAt(newItems.lastIndex)
            }
        }
        subject.onNext(newItems)
        save(newItems)
    }

    private fun save(items: List<StickerItem>) {
        SerializerCache.save(CACHE_KEY, items)
    }

    override fun addListener(callback: () -> Unit) {
        // Replaces the local list with the server's, caches it and then calls callback; on error,
        // callback is not called.
        val disposable = StickersGetFavoriteStickers().toObservable().subscribe(
                {
                    subject.onNext(it)
                    save(it)
                    callback.invoke()
                }, RxUtil.errorConsumer())
        disposables.add(disposable)
    }

    override fun clear() {
        // Also disposes the init subscription, so later emissions no longer update items.
        disposables.clear()
    }

    private companion object {
        const val CACHE_KEY = "stickers_favorites_list_v1"
    }
}
