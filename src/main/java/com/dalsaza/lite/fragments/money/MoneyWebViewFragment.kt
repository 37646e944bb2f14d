package com.dalsaza.lite.fragments.money

import android.content.Context
import com.dalsaza.lite.general.fragments.WebViewFragment

/** The money transfers' web pages (such as their rules), in the app's web page screen. */
object MoneyWebViewFragment {
    @JvmStatic
    fun open(context: Context, url: String) = WebViewFragment.Builder(url).open(context)
}
