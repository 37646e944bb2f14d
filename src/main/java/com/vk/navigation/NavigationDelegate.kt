package com.vk.navigation

import android.app.Activity
import android.content.Intent
import com.dalsaza.lite.MainActivity
import com.vk.core.fragments.FragmentImpl

/**
 * What an activity's fragments ask of its navigation: the tab they belong to, the sheets to close
 * when the screens go away, and a restart from the launcher.
 */
class NavigationDelegate(private val activity: Activity) {
    /** The tab shown on the home screen; in a screen that a Navigator opened, the tab it was opened from. */
    var tabClass: Class<out FragmentImpl>? = null
    private val dismissed = ArrayList<Dismissed>()

    /** Every fragment of the activity belongs to its tab. */
    @Suppress("UNUSED_PARAMETER")
    fun getTabFragmentClass(fragment: FragmentImpl): Class<out FragmentImpl>? = tabClass

    fun addDismissed(item: Dismissed) {
        dismissed.add(item)
    }

    fun removeDismissed(item: Dismissed) {
        dismissed.remove(item)
    }

    /** Closes the open sheets and every screen, then starts the given intent, or the launcher. */
    fun restart(intent: Intent?) {
        dismissed.toList().forEach { it.onDismissRequest(true) }
        activity.startActivity((intent ?: Intent(activity, MainActivity::class.java))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
