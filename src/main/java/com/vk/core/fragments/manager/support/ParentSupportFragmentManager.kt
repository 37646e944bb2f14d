package com.vk.core.fragments.manager.support

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** A screen's own fragments, which it shows one at a time in its container. */
class ParentSupportFragmentManager(private val manager: FragmentManager) {
    fun beginTransaction() = manager.beginTransaction()

    /** The child shown now: the last one added. */
    fun getCurrentFragment(): Fragment? = manager.fragments.lastOrNull()
}
