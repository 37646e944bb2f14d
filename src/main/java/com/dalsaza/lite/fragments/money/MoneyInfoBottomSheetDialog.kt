/*
 * Provides ready-made RxJava consumers that pass loaded dialogs, user profiles or money transfers
 * on to showInfo or showTransferInfo. Two further consumers handle errors: one prints the stack
 * trace and the other passes the throwable to L.e.
 */
package com.dalsaza.lite.fragments.money

import android.content.Context
import com.vk.core.util.ToastUtils
import com.vk.dto.money.MoneyTransfer
import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.content.MoneyRequest
import com.vk.im.engine.models.dialogs.DialogsExt
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.log.L
import com.dalsaza.lite.api.SimpleCallback
import io.reactivex.functions.Consumer

/**
 * The constructor is private, so code outside the class works through the companion factories.
 */
class MoneyInfoBottomSheetDialog private constructor() {

    /**
     * The success value is ignored, and only the showToast flag decides whether a toast appears.
     */
    fun createResultCallback(showToast: Boolean) = object : SimpleCallback<Int>() {
        override fun success(result: Int) {
            if (showToast) {
                ToastUtils.show(2131887944)
            }
        }
    }

    companion object {

        fun dialogsConsumer(request: MoneyRequest, content: WithUserContent, context: Context) =
            Consumer<DialogsExt> { ext ->
                val dialogs = ext.dialogs
                val profiles = ext.profiles
                // If no dialog is cached for the request's toId, the consumer returns silently and
                // showInfo is never called.
                val dialog = dialogs.getCached(request.toId) ?: return@Consumer
                // The profile argument is null here because this path shows info from the dialog
                // and its profiles.
                showInfo(request, content, context, null, dialog, profiles)
            }

        fun profileConsumer(request: MoneyRequest, content: WithUserContent, context: Context) =
            Consumer<UserProfile> {
                showInfo(request, content, context, it)
            }

        fun printErrorConsumer() = Consumer<Throwable> {
            it.printStackTrace()
        }

        fun transferConsumer(context: Context, showToast: Boolean) = Consumer<MoneyTransfer> {
            showTransferInfo(it, context, showToast)
        }

        fun logErrorConsumer() = Consumer<Throwable> {
            L.e(it)
        }
    }
}
