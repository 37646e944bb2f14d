/*
 * Receives each long-poll event and forwards every VoIP signaling entry's message to VoipWrapper,
 * tagged with the longpoll source.
 */
package com.dalsaza.lite

import com.vk.im.engine.events.LongPollEvent
import com.vk.im.engine.models.longpoll.VoipSignalingEvent
import com.vk.voip.VoipWrapper
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.im.bridge.contentprovider.ImPushHelper
import io.reactivex.functions.Consumer

object VoipSignalingHandler : Consumer<LongPollEvent> {
    override fun accept(event: LongPollEvent) {
        event.getEvents().forEach {
            // The type check runs first, so shouldSkipPush is asked only for signaling entries,
            // once per entry, using the current account uid.
            if (it is VoipSignalingEvent && !ImPushHelper.shouldSkipPush(VKAccountManager.getCurrent().getUid())) {
                VoipWrapper.readMessage(it.getMessage(), "longpoll")
            }
        }
    }
}
