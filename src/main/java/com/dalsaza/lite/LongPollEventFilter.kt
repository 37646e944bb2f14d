/*
 * RxJava predicate that keeps only long-poll events not marked as skipped; LongPollSubscriber uses
 * it as its filter.
 */
package com.dalsaza.lite

import com.vk.im.engine.events.LongPollEvent
import io.reactivex.functions.Predicate

object LongPollEventFilter : Predicate<LongPollEvent> {
    override fun test(event: LongPollEvent) = !event.isSkipped()
}
