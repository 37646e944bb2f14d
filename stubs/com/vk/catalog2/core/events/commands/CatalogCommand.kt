/*
 * Stand-in for the catalog module's commands (com.vk.catalog2.core.events.commands), which no file
 * holds and no registry serves: what a catalogue's buttons ask of its screen, on its bus.
 */
package com.vk.catalog2.core.events.commands

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** A button's command: its action (e.g. clear_recents), and the block whose header holds the button. */
class CatalogCommand(val action: String, val blockId: String? = null)

/** A catalogue screen's bus: its holders post, its screen observes. */
class CatalogCommandsBus {
    private val subject = PublishSubject.create<Any>()

    fun observe(): Observable<Any> = subject

    fun post(event: Any) = subject.onNext(event)
}
