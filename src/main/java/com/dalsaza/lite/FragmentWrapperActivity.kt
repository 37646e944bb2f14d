package com.dalsaza.lite

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vk.navigation.Navigator

/** Hosts the fragment that a Navigator opens, with the arguments it was given. */
class FragmentWrapperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragments = supportFragmentManager
            val fragment = fragments.fragmentFactory.instantiate(classLoader, intent.getStringExtra(Navigator.KEY_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(Navigator.KEY_ARGS)
            fragments.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }
}
