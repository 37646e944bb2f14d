/*
 * Maps broadcast actions to call-model operations. Decline ends the call. The two accept actions
 * first accept the call (the video one passing true) and then open the call screen. A null or
 * unknown action is ignored.
 */
package com.vk.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VoipActionsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) = when (intent?.action) {
        "com.vk.voip.action.DECLINE" -> {
            VoipViewModel.endCall()
            Unit
        }
        "com.vk.voip.action.ACCEPT" -> {
            VoipViewModel.acceptCall()
            VoipViewModel.openCallScreen(context, true)
            Unit
        }
        "com.vk.voip.action.ACCEPT_VIDEO" -> {
            VoipViewModel.acceptCall(true)
            VoipViewModel.openCallScreen(context, true)
            Unit
        }
        else -> Unit
    }

    companion object
}
