package com.vk.superapp

import com.vk.common.recycler.RecyclerItem
import com.vk.core.fragments.BaseMvpFragment

/** The super app home as its presenter sees it. */
interface SuperAppContract {
    val analytics: SuperAppAnalytics

    fun setItems(items: List<RecyclerItem>)

    fun addItems(items: List<RecyclerItem>)

    fun insertItem(index: Int, item: RecyclerItem)
}

/** The super app home's presenter; results of the apps it opened come back by their request codes. */
interface SuperAppContractPresenter : BaseMvpFragment.Presenter {
    fun onActivityResult(requestCode: Int)
}
