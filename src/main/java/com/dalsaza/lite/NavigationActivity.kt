/*
 * Activities built on this give their fragments a navigation delegate and pass every activity
 * result to the resulters registered at that moment. Resulters add themselves while they wait for
 * a result and remove themselves afterwards.
 */
package com.dalsaza.lite

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.vk.navigation.ActivityResulter
import com.vk.navigation.NavigationDelegate
import com.vk.navigation.NavigationDelegateProvider
import com.vk.navigation.ResulterProvider

/** The app's activities: they serve their fragments' navigation and hand each result to the registered resulters. */
open class NavigationActivity : AppCompatActivity(), NavigationDelegateProvider, ResulterProvider {
    override val navigationDelegate = NavigationDelegate(this)
    /**
     * The list allows duplicates, so a resulter added twice is called twice and needs two
     * removals.
     */
    private val resulters = ArrayList<ActivityResulter>()

    override fun addResulter(resulter: ActivityResulter) {
        resulters.add(resulter)
    }

    override fun removeResulter(resulter: ActivityResulter) {
        resulters.remove(resulter)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The loop runs over a copy, so a resulter may remove itself, or add another, inside its
        // callback without a ConcurrentModificationException.
        resulters.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
