package com.vk.search.fragment

import com.vk.navigation.Navigator

/** The search screen (AllSearchFragment) as other modules open it. */
object DiscoverSearchFragment {
    class Builder : Navigator(AllSearchFragment::class.java) {
        fun showKeyboard() = apply { args.putBoolean(BaseSearchFragment.KEY_SHOW_KEYBOARD, true) }
    }
}
