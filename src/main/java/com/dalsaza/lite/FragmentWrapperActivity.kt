/*
 * Creates the fragment named in the launching intent only on a fresh start; after recreation the
 * fragment manager restores it. Either way, the window setup that follows reads marker interfaces
 * from whichever fragment sits in the content view.
 */
package com.dalsaza.lite

import android.os.Bundle
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.markers.FragmentWhiteStatusBar
import com.vk.navigation.markers.FragmentWithCustomStatusBar
import com.vk.navigation.markers.FragmentWithoutStatusBar
import com.vk.navigation.markers.FragmentWithSystemTopBar
import com.vk.navigation.markers.FragmentWithCustomOrientation
import com.vk.navigation.Navigator

/**
 * Hosts the fragment that a Navigator opens, with the arguments it was given, in the tab it was opened from;
 * the fragment may set the orientation and the status bar (its colour, or none), and lock back.
 */
class FragmentWrapperActivity : NavigationActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tab class is read from the intent on every create, restored or not, so the
        // navigation delegate always knows it. A missing extra leaves it null.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        navigationDelegate.tabClass = intent.getSerializableExtra(Navigator.KEY_TAB) as Class<out FragmentImpl>?
        if (savedInstanceState == null) {
            val fragments = supportFragmentManager
            // The intent must carry the fragment's class name, because the !! throws without it.
            val fragment = fragments.fragmentFactory.instantiate(classLoader, intent.getStringExtra(Navigator.KEY_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(Navigator.KEY_ARGS)
            // commitNow attaches the fragment at once, so the lookup below finds it on a first
            // start.
            fragments.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
        // Looking the fragment up again covers both cases: the one just committed and the one that
        // was restored.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment is FragmentWithCustomOrientation) requestedOrientation = fragment.getOrientation()
        if (fragment is FragmentWithCustomStatusBar) window.statusBarColor = fragment.getStatusBarColor()
        // The flag is ORed into the current visibility, so it adds to any flags already set rather
        // than replacing them.
        @Suppress("DEPRECATION")
        if (fragment is FragmentWhiteStatusBar && fragment.isWhiteStatusBar()) window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (fragment is FragmentWithoutStatusBar) window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        @Suppress("DEPRECATION")
        if (fragment is FragmentWithSystemTopBar) window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is consumed when a BaseFragment has locked it or the fragment reports it handled
        // the press. Only otherwise does the default handling run.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? FragmentImpl
        if ((fragment as? BaseFragment)?.isBackLocked() != true && fragment?.onBackPressed() != true) super.onBackPressed()
    }
}
