/*
 * Keeps the recently used stickers list, newest first and capped at 32, in memory and in
 * SerializerCache. Each new list is emitted through subject, and its init subscription stores it
 * in items for get(), while observe() sees only later emissions. Changes stay local; only
 * addListener fetches the list from the server.
 */
package com.vk.stickers.storage

import com.vk.api.stickers.StickersGetRecentStickers

import com.vk.common.cache.SerializerCache
import com.vk.dto.stickers.StickerItem

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList

class RecentStickersStorage : BaseStickersStorage {

    private val subject = PublishSubject.create<List<StickerItem>>()
    private var items: List<StickerItem> = mutableListOf()
    private val disposables = CompositeDisposable()
    private val maxSize = 32

    init {
        disposables.add(subject.subscribe {
            items = it
        })
    }

    override fun get(): List<StickerItem> {
        return items
    }

    override fun observe(): Observable<List<StickerItem>> {
        return subject
    }

    // Restores the list saved in the cache
    override fun reload() {
        SerializerCache.load<StickerItem>(CACHE_KEY).subscribe { subject.onNext(it) }
    }

    override fun add(sticker: StickerItem) {
        updateList(sticker, remove = false)
    }

    override fun remove(sticker: StickerItem) {
        updateList(sticker, remove = true)
    }

    override fun addListener(callback: () -> Unit) {
        // Replaces the local list with the server's, caches it, then calls callback.
        val disposable = StickersGetRecentStickers().toObservable().subscribe {
            subject.onNext(it)
            save(it)
            callback.invoke()
        }
        disposables.add(disposable)
    }

    private fun updateList(sticker: StickerItem, remove: Boolean) {
        val newItems = ArrayList<StickerItem>()
        newItems.addAll(items)
        // Removing an equal entry first makes add move an existing sticker to the front: [A, B, C]
        // plus B gives [B, A, C].
        newItems.remove(sticker)
        if (!remove) {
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

    override fun clear() {
        // Also disposes the init subscription, so items stops following subject.
        disposables.clear()
    }

    private companion object {
        const val CACHE_KEY = "stickers_recent_list_v1"
    }
}
