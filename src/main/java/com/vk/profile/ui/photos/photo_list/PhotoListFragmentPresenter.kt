package com.vk.profile.ui.photos.photo_list

import com.vk.core.extensions.addTo
import com.vk.core.util.Either
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen's photos of an owner (uid), paged by offset (loadPhotos, PAGE_SIZE at a time) through the
 * list's pagination helper into the view, which hears each page, the loads' ends and the errors.
 */
abstract class PhotoListFragmentPresenter(private val view: View) : PaginationHelper.PagedDataProvider<VKList<Photo>> {
    interface View {
        fun addPhotos(photos: List<Photo>, clear: Boolean)

        fun setTotalCount(count: Int)

        fun onLoaded()

        fun onReloaded()

        fun onLoadingFailed()

        fun showError(error: Throwable)
    }

    var uid = 0
    protected val disposables = CompositeDisposable()

    abstract fun loadPhotos(offsetOrPage: Either<Int, String>, size: Int): Observable<VKList<Photo>>

    /** The first load of what the screen shows beside the photos. */
    abstract fun loadInitial()

    abstract fun onRefresh()

    open fun onStart() {}

    open fun onDestroy() = disposables.clear()

    override fun loadPage(offset: Int, helper: PaginationHelper) = loadPhotos(Either.Left(offset), PAGE_SIZE)

    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean) = loadPhotos(Either.Left(0), PAGE_SIZE)

    override fun onNewData(dataObservable: Observable<VKList<Photo>>, isReset: Boolean, helper: PaginationHelper) {
        dataObservable.subscribe({
            view.addPhotos(it, isReset)
            helper.setTotalCount(it.total)
        }, view::showError).addTo(disposables)
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
