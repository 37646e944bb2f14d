package com.vk.core.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The app's fragment manager of an activity: a transaction's step is done as it is asked for. */
class FragmentManagerImpl(private val activity: FragmentActivity) {
    fun beginTransaction() = Transaction()

    /** Shows a dialog fragment under tag. */
    fun showDialog(dialog: DialogFragment, tag: String) = dialog.show(activity.supportFragmentManager, tag)

    inner class Transaction {
        fun replace(@IdRes containerId: Int, fragment: Fragment) = apply {
            activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
        }
    }
}

/** An activity with the app's fragment manager. */
interface FragmentManagerImplProvider {
    fun getFragmentManagerImpl(): FragmentManagerImpl
}
