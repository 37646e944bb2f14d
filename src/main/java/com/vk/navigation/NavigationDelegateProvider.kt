package com.vk.navigation

/** An activity whose fragments reach its navigation. */
interface NavigationDelegateProvider {
    val navigationDelegate: NavigationDelegate
}
