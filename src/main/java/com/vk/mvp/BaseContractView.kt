package com.vk.mvp

/** A view with its presenter. */
interface BaseContractView<P> {
    fun getPresenter(): P?
}
