package com.vk.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.getSystemService
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The search screen, in its shortest form until the search is in: its field, which takes the keyboard when asked. */
class DiscoverSearchFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        EditText(inflater.context).apply {
            setHint(R.string.search)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (requireArguments().getBoolean(KEY_SHOW_KEYBOARD)) {
                requestFocus()
                post { context.getSystemService<InputMethodManager>()?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
            }
        }

    class Builder : Navigator(DiscoverSearchFragment::class.java) {
        fun showKeyboard() = apply { args.putBoolean(KEY_SHOW_KEYBOARD, true) }
    }

    private companion object {
        const val KEY_SHOW_KEYBOARD = "show_keyboard"
    }
}
