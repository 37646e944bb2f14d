package com.dalsaza.lite.ui

import androidx.fragment.app.Fragment

/** What a screen's toolbar does. */
object ToolbarHelper {
    /** Back, as the system's back button goes. */
    fun navigateBack(fragment: Fragment) {
        fragment.activity?.onBackPressed()
    }
}
