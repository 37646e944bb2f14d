/*
 * Subscribes VoipSignalingHandler to the IM engine's event stream, narrowed to long-poll events,
 * with skipped ones removed by LongPollEventFilter.
 */
package com.dalsaza.lite

import com.vk.im.engine.events.LongPollEvent
import com.vk.voip.VoipWrapper
import com.dalsaza.lite.im.ImEngineProvider

object LongPollSubscriber : Runnable {
    override fun run() {
        // VoipWrapper is initialized before subscribing, so the handler can pass messages to it as
        // soon as events arrive.
        VoipWrapper.ensureInitialized()
        ImEngineProvider.getEngine()
            .observeEvents()
            .ofType(LongPollEvent::class.java)
            .filter(LongPollEventFilter)
            .subscribe(VoipSignalingHandler)
    }
}
