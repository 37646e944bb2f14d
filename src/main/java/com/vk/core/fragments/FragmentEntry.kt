package com.vk.core.fragments

import android.os.Bundle

/** A fragment to be made: its class and arguments. */
class FragmentEntry(private val fragmentClass: Class<out FragmentImpl>, private val args: Bundle) {
    fun createFragment(): FragmentImpl = fragmentClass.newInstance().apply { arguments = args }
}
