package com.dalsaza.lite.ui

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/** What a screen's toolbar does. */
object ToolbarHelper {
    /** Back, as the system's back button goes. */
    @JvmStatic
    fun navigateBack(fragment: Fragment) {
        fragment.activity?.onBackPressed()
    }

    /** A click on the toolbar's back. */
    @JvmStatic
    fun handleClick(fragment: Fragment) = navigateBack(fragment)

    /** The toolbar shows the fragment's options menu. */
    @JvmStatic
    fun setup(fragment: Fragment, toolbar: Toolbar) {
        toolbar.menu.clear()
        fragment.onCreateOptionsMenu(toolbar.menu, fragment.requireActivity().menuInflater)
    }
}
