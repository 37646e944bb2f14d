package com.vk.voip

import io.reactivex.functions.Predicate

internal object IsVoipEventPredicate : Predicate<Any> {
    /**
     * True only for events of either view model; any other object yields false.
     */
    override fun test(obj: Any): Boolean {
        return obj is VoipViewModel.Event || obj is AudioMessageRecordingViewModel.Event
    }
}
