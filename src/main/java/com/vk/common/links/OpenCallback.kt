package com.vk.common.links

/** Told when a link is opened, or when no app could open it. */
interface OpenCallback {
    fun onSuccess() {}

    fun onError(link: String) {}
}
