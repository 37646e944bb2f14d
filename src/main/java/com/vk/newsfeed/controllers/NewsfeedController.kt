package com.vk.newsfeed.controllers

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The news feed's changes that other screens post, each with its event code (105: the user posted an entry). */
object NewsfeedController {
    val eventBus = EventBus()

    class EventBus {
        private val events = PublishSubject.create<Pair<Int, Any>>()

        fun post(event: Int, item: Any) = events.onNext(event to item)

        fun observe(): Observable<Pair<Int, Any>> = events
    }
}
