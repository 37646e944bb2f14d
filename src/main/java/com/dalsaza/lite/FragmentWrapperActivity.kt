package com.dalsaza.lite

import android.os.Bundle
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** Hosts the fragment that a Navigator opens, with the arguments it was given, in the tab it was opened from. */
class FragmentWrapperActivity : NavigationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        navigationDelegate.tabClass = intent.getSerializableExtra(Navigator.KEY_TAB) as Class<out FragmentImpl>?
        if (savedInstanceState == null) {
            val fragments = supportFragmentManager
            val fragment = fragments.fragmentFactory.instantiate(classLoader, intent.getStringExtra(Navigator.KEY_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(Navigator.KEY_ARGS)
            fragments.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }
}
