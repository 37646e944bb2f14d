/*
 * Broadcasts sticker events through one shared PublishSubject; subscribers receive only the events
 * posted after they subscribe.
 */
package com.vk.stickers.d0

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object StickersEventBus {
    private val events = PublishSubject.create<StickerEvent>()

    @JvmStatic
    fun post(event: StickerEvent) {
        events.onNext(event)
    }

    fun observe(): Observable<StickerEvent> = events
}
