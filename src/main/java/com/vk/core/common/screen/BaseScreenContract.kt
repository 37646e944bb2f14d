package com.vk.core.common.screen

import com.vk.core.fragments.BaseMvpFragment

/** A screen's presenter: told of its screen's start, pause, stop, finish and end (onCreate and onDestroy of its view start and end it). */
interface BaseScreenContract : BaseMvpFragment.Presenter {
    fun isRestored() = false

    fun onScreenStart() {}

    fun onScreenPause() {}

    fun onScreenStop() {}

    fun onScreenFinish() {}

    fun onScreenDestroy() {}

    override fun onCreate() = onScreenStart()

    override fun onDestroy() = onScreenDestroy()
}
