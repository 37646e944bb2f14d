package com.vk.api.apps

import androidx.annotation.StringRes
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.CatalogInfo
import com.vk.log.L
import io.reactivex.disposables.Disposable

/**
 * Loads a games' catalogue page by page (apps.getCatalog) after the apps it starts from; each page
 * is added to them and the whole list goes to onResult with the catalogue's total and whether more
 * remain. A loader of the user's games marks the games it loads installed.
 */
abstract class CatalogLoader(apps: List<ApiApplication>, private val info: CatalogInfo, private val installed: Boolean) {
    /** The user's games (a filter of theirs). */
    constructor(@StringRes titleRes: Int, apps: List<ApiApplication>, filter: CatalogInfo.FilterType, platform: String) :
        this(apps, CatalogInfo(titleRes, filter, platform), true)

    private val apps = ArrayList(apps)
    private var total = -1
    private var loading: Disposable? = null

    /** Whether the catalogue may hold games not loaded yet. */
    fun hasMore() = total < 0 || apps.size < total

    /** Loads the next page, unless one is loading or none remain (then null). */
    fun loadMore(): Disposable? {
        if (loading != null || !hasMore()) return null
        return AppsGetCatalog(info, apps.size, PAGE_SIZE).toUiObservable().doFinally { loading = null }.subscribe({ page ->
            if (installed) page.forEach { it.installed = true }
            apps.addAll(page)
            total = page.total
            onResult(ArrayList(apps), total, hasMore())
        }, { L.e(it) }).also { loading = it }
    }

    abstract fun onResult(applications: ArrayList<ApiApplication>, total: Int, more: Boolean)

    companion object {
        const val PAGE_SIZE = 20
    }
}
