package com.dalsaza.lite

import com.vk.core.fragments.FragmentManagerImpl
import com.vk.core.fragments.FragmentManagerImplProvider
import com.vk.core.ui.themes.Themable

/** An activity of the app's with its own fragment manager, told when the theme changes. */
open class VKActivity : NavigationActivity(), Themable, FragmentManagerImplProvider {
    private val fragmentManager by lazy { FragmentManagerImpl(this) }

    override fun getFragmentManagerImpl() = fragmentManager

    open fun onThemeChanged() {
    }
}
