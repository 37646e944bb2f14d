package com.vk.core.util.pagination

/** Takes a paged list's pages: cleared on reload, each page appended. */
interface PaginatedListDataObserver<T> {
    fun clear()

    fun appendGroups(data: List<T>)
}
