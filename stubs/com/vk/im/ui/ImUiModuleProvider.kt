/*
 * Stand-in for the messenger module's UI settings (the messenger is not in this project): its
 * promotion does not run, as there is no messenger to promote.
 */
package com.vk.im.ui

object ImUiModuleProvider {
    private val module = Module()

    fun get() = module

    class Module {
        fun promoConfigProvider() = PromoConfigProvider

        object PromoConfigProvider {
            fun get() = PromoConfig
        }

        object PromoConfig {
            fun isEnabled() = false
        }
    }
}
