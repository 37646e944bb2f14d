package com.vk.voip

import io.reactivex.functions.Predicate

internal object IsVoipEventPredicate : Predicate<Any?> {
    /**
     * True only for events of either view model; null and any other object yield false.
     */
    override fun test(obj: Any?): Boolean {
        return obj is VoipViewModel.Event || obj is AudioMessageRecordingViewModel.Event
    }
}
