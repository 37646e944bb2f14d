package com.dalsaza.lite.fragments.money

import android.content.Context
import android.os.Bundle
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** The money transfers' web pages (such as their rules), in the app's web page screen. */
object MoneyWebViewFragment {
    @JvmStatic
    fun open(context: Context, url: String) = Navigator(VkUiFragment::class.java, Bundle().apply { putString(VkUiFragment.KEY_URL, url) }).open(context)
}
