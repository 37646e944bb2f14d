/*
 * Publishes a post tagged #vkfest5 on the account's own wall, with the given photo attached.
 * Success goes to PostPublishedConsumer and failure shows an error toast. The subscription is
 * handed to QRViewUtils.disposableHolder along with the activity.
 */
package com.vk.qrcode

import android.app.Activity

import com.vk.api.wall.NewPostRequest

import com.vk.api.base.showToastError
import com.dalsaza.lite.auth.VKAccount

import io.reactivex.functions.Consumer

internal class VkFestPublishAction(
    private val account: VKAccount,
    private val photoAttachmentId: String,
    private val context: Activity
) : () -> Unit {
    override fun invoke() {
        val owner = account.toUserProfile().toOwner()
        val request = NewPostRequest(owner)
        request.setOwnerId(account.uid)
        request.setText("#vkfest5")
        // The id is prefixed with "photo", so "1_2" becomes the attachment "photo1_2".
        request.setAttachments("photo${photoAttachmentId}")
        val subscribe = request
                .toUiObservable()
                .subscribe(PostPublishedConsumer, Consumer(Throwable::showToastError))
        QRViewUtils.disposableHolder(subscribe, context)
    }
}
