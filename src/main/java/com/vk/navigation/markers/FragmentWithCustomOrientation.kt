package com.vk.navigation.markers

/** A screen that sets the activity's orientation (an ActivityInfo.SCREEN_ORIENTATION_ value). */
interface FragmentWithCustomOrientation {
    fun getOrientation(): Int
}
