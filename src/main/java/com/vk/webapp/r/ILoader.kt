package com.vk.webapp.r

/** The loader a page shows until it has loaded. */
interface ILoader {
    fun getLoaderView(): VkAppsLoader

    fun start()

    fun stop()
}
