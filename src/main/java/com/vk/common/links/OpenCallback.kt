package com.vk.common.links

/** Told when no app could open a link. */
interface OpenCallback {
    fun onError(link: String)
}
