package com.vk.core.util.pagination

import com.vk.core.util.Either
import com.vk.dto.common.data.VKList
import io.reactivex.Observable

/** Loads a page of a list: from an offset (Left) or a cursor (Right). */
interface PaginatedListDataProvider<T> {
    fun loadPage(paginationType: Either<Int, String>, count: Int): Observable<VKList<T>>
}
