package com.vk.mvp

/** A presenter, told when its view comes and goes, or pauses. */
interface BaseContract {
    fun attach() {}

    fun detach() {}

    fun onPause() {}
}
