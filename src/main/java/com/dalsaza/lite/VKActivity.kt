package com.dalsaza.lite

import com.vk.core.fragments.FragmentManagerImpl
import com.vk.core.fragments.FragmentManagerImplProvider
import com.vk.core.ui.themes.Themable

/** An activity of the app's with its own fragment manager, told when the theme changes. */
open class VKActivity : NavigationActivity(), Themable, FragmentManagerImplProvider {
    private val fragmentManager by lazy { FragmentManagerImpl(this) }

    /** Whether the navigation bar takes the theme's colours; an activity that colours it itself turns this off. */
    @JvmField
    protected var themeNavigationBar = true

    override fun getFragmentManagerImpl() = fragmentManager

    /** Whether the activity lays out a toolbar of its own. */
    protected open fun hasToolbar() = false

    open fun onThemeChanged() {
    }
}
