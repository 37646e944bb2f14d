package com.vk.music.common

import com.vk.music.intents.IntentPlayerHelper
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The music module's shared parts: its event bus and the player's command intents. */
object Music {
    @JvmField
    val playerIntents = java.util.function.Supplier { IntentPlayerHelper(MusicPlayerHolder.playerModel) }

    private val bus = PublishSubject.create<Any>().toSerialized()

    /** Music events (track updates, MusicTrackEvent) that the player follows; no file posts one yet. */
    @JvmStatic
    fun eventBus(): Observable<Any> = bus
}
