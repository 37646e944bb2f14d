package com.vk.mvp

/** A presenter, told when its view comes and goes. */
interface BaseContract {
    fun attach() {}

    fun detach() {}
}
