/*
 * Declares the state a wall picker's presenter keeps and the hooks it offers: the owner, the post
 * or product type, the adapter, the running request, the pagination, a badge and the tip's icon,
 * title, description and action. Calling start marks the presenter attached, and isActionHandled
 * returns the opposite of that flag.
 */
package com.dalsaza.lite.actionlinks.views.fragments.wall

import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.c.a.ItemsAdapter
import io.reactivex.disposables.Disposable

interface AddWallPresenterContract : AL.ItemsUpdate {
    val view: AddWall

    fun setAttached(isAttached: Boolean)

    fun isAttached(): Boolean

    fun getOwnerId(): Int

    fun setOwnerId(ownerId: Int)

    fun attachPagination(paginationHelper: PaginationHelper?)

    fun bindRecyclerView(recyclerPaginatedView: RecyclerPaginatedView)

    fun setWallType(type: AddWall.Type)

    fun getWallType(): AddWall.Type

    fun setWallView(addWall: AddWall)

    fun setDisposable(disposable: Disposable?)

    fun getDisposable(): Disposable?

    fun getAdapter(): ItemsAdapter

    fun setBadgeCount(i: Int?)

    fun getBadgeCount(): Int?

    fun setTipEnabled(show: Boolean)

    fun isTipEnabled(): Boolean

    fun setTipIconRes(i: Int?)

    fun getTipIconRes(): Int?

    fun setTipTitleRes(i: Int?)

    fun getTipTitleRes(): Int?

    fun setTipDescriptionRes(i: Int?)

    fun getTipDescriptionRes(): Int?

    fun setTipAction(function0: (() -> Unit)?)

    fun getTipAction(): (() -> Unit)?

    /** A pick is taken only while the picker stands. */
    fun isActionHandled() = !isAttached()

    /**
     * Until start runs, or after setAttached(false), isActionHandled returns true.
     */
    fun start() = setAttached(true)
}
