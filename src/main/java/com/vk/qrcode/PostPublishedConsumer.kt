/*
 * When a post is published, sends event 105 with the entry on the newsfeed event bus and shows the
 * qr_festival_post_for_test toast.
 */
package com.vk.qrcode

import com.vk.core.util.ToastUtils
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.controllers.NewsfeedController

import io.reactivex.functions.Consumer

internal object PostPublishedConsumer : Consumer<NewsEntry> {
    override fun accept(post: NewsEntry) {
        NewsfeedController.eventBus.post(105, post)
        ToastUtils.show(R.string.qr_festival_post_for_test)
    }
}
