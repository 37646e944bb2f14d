/*
 * Pages through the current account's groups that have notifications enabled. Each call builds a
 * new groups request and returns it as an Observable; a string page key throws instead.
 */
package com.vk.notifications.settings

import com.vk.api.base.ApiRequest
import com.vk.api.groups.GroupsGet
import com.vk.core.util.Either
import com.vk.core.util.pagination.PaginatedListDataProvider
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import com.dalsaza.lite.auth.VKAccountManager

import io.reactivex.Observable

class ManageGroupsDataProvider internal constructor() : PaginatedListDataProvider<Group> {
    override fun loadPage(paginationType: Either<Int, String>, count: Int): Observable<VKList<Group>> {
        // Only offset-based pagination is supported here
        if (paginationType is Either.Left) {
            val request = GroupsGet(VKAccountManager.getCurrent().getUid())
            // Page size comes first, then the offset from Left: a count of 20 at offset 40 fetches
            // the third page of 20.
            request.setPaging(count, (paginationType.value as Number).toInt())
            request.setFilter("enabled_notifications")
            return (request as ApiRequest<VKList<Group>>).toObservable()
        }
        throw IllegalStateException("You must use pagination with offset or change paginationType")
    }
}
