/*
 * Wraps the action-link and search-hint API requests as RxJava Observables and maps their
 * responses into list items. The request methods that take an owner id turn a negative id into a
 * positive group id and pass 0 for anything else. The two mappers turn response DTOs into VKLists
 * of AL items, which ItemsAdapter renders by their type. Only getAvailableItems switches delivery
 * to the Android main thread; the others keep whatever scheduling the request's own Observable
 * uses.
 */
package com.dalsaza.lite.actionlinks.b

import com.vk.api.action.ActionLinksCheckUrl
import com.vk.api.action.ActionLinksDelete
import com.vk.api.action.ActionLinksGetAvailableItems
import com.vk.api.action.ActionLinksGetByTag
import com.vk.api.action.ActionLinksSave
import com.vk.api.base.ApiRequest
import com.vk.api.search.SearchGetHints
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinks
import com.vk.dto.actionlinks.ActionLinksResponse
import com.vk.dto.actionlinks.CheckLinkResponse
import com.vk.dto.common.data.VKList
import com.vk.dto.search.SearchItem
import com.dalsaza.lite.actionlinks.AL
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object ActionLinksController {
    /**
     * A null items list gives an empty result rather than failing; otherwise there is one
     * ActionLinkItem per action link, in the same order.
     */
    fun toActionLinkItems(value: ActionLinks): VKList<AL.ActionLinkItem> {
        return VKList<AL.ActionLinkItem>().apply {
            val length = value.items?.map {
                AL.ActionLinkItem(it)
            } ?: emptyList()
            addAll(length)
        }
    }

    /**
     * Every search hit becomes exactly one item, so the output has the same size and order as the
     * input. Hits that are neither users nor groups become EmptyItem, which ItemsAdapter shows as
     * a blank FrameLayout. A USER hit must carry a profile and a GROUP hit a group, or the `!!`
     * throws.
     */
    fun toBaseItems(value: VKList<SearchItem>): VKList<AL.BaseItem> {
        return VKList<AL.BaseItem>().apply {
            val length = value.map {
                when (it.type) {
                    SearchItem.Type.USER -> {
                        AL.UserItem(it.profile!!, false)
                    }
                    SearchItem.Type.GROUP -> {
                        AL.GroupItem(it.group!!, false)
                    }
                    else -> {
                        AL.EmptyItem()
                    }
                }
            }
            addAll(length)
        }
    }

    fun getSearchHints(query: String, offset: Int, limit: Int): Observable<VKList<SearchItem>> {
        return SearchGetHints(query, offset, limit).toObservable()
    }

    fun getActionLinksByTag(groupId: Int, homePageTags: String): Observable<ActionLinks> {
        // Communities use negative owner ids: -42 becomes group 42, while 0 or any positive id is
        // sent as 0.
        val i = if (groupId < 0) -groupId else 0
        return ActionLinksGetByTag(homePageTags, i).toObservable()
    }

    fun getAvailableItems(groupId: Int, query: String?, compoundType: String, homePageTags: Int): Observable<ActionLinksResponse> {
        val i = if (groupId < 0) -groupId else 0
        // Only this request is moved to the main thread, so subscribers can touch views directly.
        return ActionLinksGetAvailableItems(i, query, compoundType, homePageTags).toObservable().observeOn(AndroidSchedulers.mainThread())
    }

    fun checkActionLinkUrl(url: String): Observable<CheckLinkResponse> {
        return ActionLinksCheckUrl(url).toObservable()
    }

    fun deleteActionLink(groupId: Int, type: String, pageId: Int): Observable<Boolean> {
        val i = if (groupId < 0) -groupId else 0
        return ActionLinksDelete(type, i, pageId).toObservable()
    }

    fun saveActionLink(homePageTags: Int, actionButtonType: String, compoundType: String, text: String, url: String): Observable<ActionLink> {
        // The first parameter is treated as the owner id here, so -42 is sent as 42. Note that url
        // is passed before compoundType, which is not the order of this method's parameters.
        val i = if (homePageTags < 0) -homePageTags else 0
        return ActionLinksSave(actionButtonType, i, url, compoundType, text).toObservable()
    }
}
