package com.vk.navigation

import android.content.Intent
import androidx.fragment.app.Fragment

/** Starts activities for a result on behalf of a screen, whose fragment gets the result. */
class ActivityLauncher(private val fragment: Fragment) {
    val context get() = fragment.requireContext()

    fun startActivityForResult(intent: Intent, requestCode: Int) = fragment.startActivityForResult(intent, requestCode)
}

fun Fragment.toActivityLauncher() = ActivityLauncher(this)
