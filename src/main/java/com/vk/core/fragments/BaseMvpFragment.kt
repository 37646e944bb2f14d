package com.vk.core.fragments

import android.os.Bundle
import android.view.View

/** A screen with a presenter, which starts once the screen's view is made and stops with it. */
abstract class BaseMvpFragment<P : BaseMvpFragment.Presenter> : BaseFragment1() {
    interface Presenter {
        fun onCreate()

        fun onDestroy()
    }

    var presenter: P? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate()
    }

    override fun onDestroyView() {
        presenter?.onDestroy()
        super.onDestroyView()
    }
}
