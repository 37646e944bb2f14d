package com.vk.stories.settings

import com.vk.core.fragments.BaseMvpFragment
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** The grouped-feed settings' owner rows: pinned ones go into the grouped tile, the others stay in the row. */
interface GroupedStoriesSettingsScreenContractOwners {
    fun setPin(uid: Int)

    fun setUnpin(uid: Int)
}

/** The grouped-feed settings' switch rows, by the switch's id. */
interface GroupedStoriesSettingsScreenContractSwitches {
    fun onSwitchChanged(type: Int, on: Boolean)
}

/** The presenter of the grouped-feed settings: the rows page in once the screen's view is made. */
interface GroupedStoriesSettingsScreenContract : BaseMvpFragment.Presenter, GroupedStoriesSettingsScreenContractOwners,
    GroupedStoriesSettingsScreenContractSwitches {
    /** Saves the switch and the pinned owners; closing, the screen closes once saved. */
    fun saveSettings(notify: Boolean)

    fun setupPagination()

    override fun onCreate() = setupPagination()

    override fun onDestroy() {}

    fun onDestroyView() {}

    fun onPause() {}

    fun onResume() {}

    fun onStart() {}

    fun onStop() {}
}

/** The grouped-feed settings screen. */
interface GroupedStoriesSettingsScreenContract2 {
    fun setDoneEnabled(enabled: Boolean)

    /** Whether the list may be pulled to load again. */
    fun setReloadEnabled(enabled: Boolean)

    fun closeScreen()

    fun addDisposable(disposable: Disposable)

    fun showError(e: Throwable)

    fun createPaginationHelper(builder: PaginationHelper.Builder): PaginationHelper

    /** The request, with the screen's progress while it runs. */
    fun <T> bindRx(observable: Observable<T>): Observable<T>

    /** Asks whether to save the changes before leaving. */
    fun showDiscardDialog()

    fun showSavedSnackbar()

    fun updateMenuIcon()
}
