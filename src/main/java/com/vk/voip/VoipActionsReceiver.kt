package com.vk.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VoipActionsReceiver : BroadcastReceiver() {
    /**
     * Notification actions: accept opens the call screen too, while decline only rejects. Unknown
     * or null actions are ignored.
     */
    override fun onReceive(context: Context, intent: Intent?) = when (intent?.action) {
        "com.vk.voip.action.DECLINE" -> {
            VoipViewModel.instance.reject()
            Unit
        }
        "com.vk.voip.action.ACCEPT" -> {
            VoipViewModel.instance.accept()
            VoipViewModel.instance.openCallScreen()
            Unit
        }
        "com.vk.voip.action.ACCEPT_VIDEO" -> {
            // The true argument accepts with video, as opposed to the plain accept above.
            VoipViewModel.instance.accept(true)
            VoipViewModel.instance.openCallScreen()
            Unit
        }
        else -> Unit
    }

    companion object
}
