/*
 * Loads pages of available action links for one owner and wall type into an ItemsAdapter, and
 * falls back to a configurable tip when a reload comes back empty. bindRecyclerView gives the
 * adapter to the list and builds a PaginationHelper around dataProvider. Each request reads
 * ownerId and wallType when it is made, so setter calls before a reload take effect on it. Each
 * page becomes card or plain items whose clicks dismiss the AddWall view and then reach
 * actionLinkListener. setWallView must run before any page arrives or the tip is shown, because
 * the lateinit view is read in both places.
 */
package com.dalsaza.lite.actionlinks.views.fragments.wall

import com.vk.dto.actionlinks.ActionLinksResponse
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelper.PaginationLoader
import com.vk.lists.attachTo
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.dalsaza.lite.actionlinks.AL.ActionLinkCardItem
import com.dalsaza.lite.actionlinks.AL.ActionLinkItem
import com.dalsaza.lite.actionlinks.AL.ActionLinkListener
import com.dalsaza.lite.actionlinks.AL.BaseItem
import com.dalsaza.lite.actionlinks.AL.HintItem
import com.dalsaza.lite.actionlinks.c.a.ItemsAdapter
import com.dalsaza.lite.actionlinks.b.ActionLinksController
import com.dalsaza.lite.actionlinks.views.fragments.wall.AddWall.Type
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTip
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipPresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class AddWallPresenter : AddWallPresenterContract {

    private lateinit var wallView: AddWall
    private var actionLinkListener: ActionLinkListener? = null
    private val adapter: ItemsAdapter
    private var attached: Boolean = false
    /**
     * When positive, a reload puts a HintItem carrying this count at the top of the list; null or
     * zero adds no hint.
     */
    private var badgeCount: Int? = null
    /**
     * Holds the subscription of the latest page so that the next first-page request can dispose
     * it.
     */
    private var disposable: Disposable? = null
    private var ownerId: Int = 0
    private var tipAction: (() -> Unit)? = null
    private var tipDescriptionRes: Int? = null
    private var tipIconRes: Int? = null
    private var tipTitleRes: Int? = null
    private var tipEnabled = false
    /**
     * One tip presenter lives as long as this object and is rebound to the tip view each time the
     * tip is shown.
     */
    private val tipPresenter = ItemTipPresenter()

    /**
     * Starts as POST; its id goes into every request, first page and cursor pages alike.
     */
    private var wallType = AddWall.Type.POST

    override fun setAttached(isAttached: Boolean) {
        this.attached = isAttached
    }

    override val view: AddWall
        get() = this.wallView

    init {
        this.adapter = ItemsAdapter()
        this.adapter.onItemsChanged(this)

    }

    override fun getOwnerId(): Int = this.ownerId

    override fun attachPagination(paginationHelper: PaginationHelper?) {

    }

    override fun isAttached(): Boolean = this.attached

    /**
     * Must be called once the view exists. The helper reloads on start, so the first page of 20
     * items is requested from here, and swipe-to-refresh triggers later reloads.
     */
    override fun bindRecyclerView(recyclerPaginatedView: RecyclerPaginatedView) {
        recyclerPaginatedView.setAdapter(this.adapter)
        recyclerPaginatedView.setSwipeRefreshEnabled(true)
        val builder = PaginationHelper.createBuilder(this.dataProvider)
        builder.setPageSize(20)
        builder.setReloadOnStart(true)
        this.attachPagination(builder.attachTo(recyclerPaginatedView))
    }

    /**
     * Bridges the pagination helper to ActionLinksController, and turns each response into adapter
     * rows.
     */
    private val dataProvider = object : PaginationLoader<ActionLinksResponse> {

        override fun createRequest(paginationHelper: PaginationHelper, refresh: Boolean): Observable<ActionLinksResponse> {
            // A new first-page request drops any page still in flight, so an older result cannot
            // be appended after the reload.
            disposable?.dispose()
            // The null cursor asks for the first page; the page size comes from the helper, or 10
            // if it gives none.
            return ActionLinksController.getAvailableItems(this@AddWallPresenter.ownerId, null, this@AddWallPresenter.wallType.id, paginationHelper?.pageSize
                    ?: 10)
        }

        override fun createRequestForCursor(string: String, paginationHelper: PaginationHelper): Observable<ActionLinksResponse> {
            // The next page uses the same owner and wall type as the first, starting from the
            // cursor in place of null.
            return ActionLinksController.getAvailableItems(this@AddWallPresenter.ownerId, string, this@AddWallPresenter.wallType.id, paginationHelper?.pageSize
                    ?: 10)
        }

        override fun subscribeToPage(observable: Observable<ActionLinksResponse>, userReload: Boolean, paginationHelper: PaginationHelper) {
            observable.subscribeWith(object : DisposableObserver<ActionLinksResponse>() {
                override fun onNext(t: ActionLinksResponse) {
                    // On a reload the old rows are removed before the new page is added. A badge
                    // count of 3, for example, puts HintItem(3) first, ahead of the page's links.
                    if (userReload) {
                        adapter.clear()
                        badgeCount?.let {
                            if (it > 0) {
                                adapter.addItem(HintItem(it))
                            }
                        }
                    }
                    // Stores the response's cursor, which the helper later passes to
                    // createRequestForCursor for the next page.
                    paginationHelper.setNextFrom(t.nextFrom)
                    var baseItem: BaseItem
                    var list = mutableListOf<BaseItem>()
                    t.forEach {
                        // Links whose type equals the PRODUCT id are shown as cards; every other
                        // type becomes a plain row.
                        baseItem = if (it.type == Type.PRODUCT.id) {
                            ActionLinkCardItem(it, false)
                        } else {
                            ActionLinkItem(it, false)
                        }
                        // Each click closes the wall view first, then forwards to the listener
                        // only when isActionHandled returns false.
                        baseItem.setClickAction {
                            view.dismiss()
                            if (!isActionHandled()) {
                                actionLinkListener?.onActionLink(it)
                            }
                        }
                        list.add(baseItem)
                    }

                    // A non-empty page hides the tip and returns early, so the tip only appears
                    // when a reload produced no items.
                    if (list.isNotEmpty()) {
                        view.hideTip()
                        adapter.appendItems(list)
                        return
                    }

                    // An empty page from a later scroll leaves both the list and the tip as they
                    // are.
                    if (userReload) {
                        showTipIfEnabled()
                    }
                }

                // Errors are only logged; the list keeps the rows it already shows.
                override fun onError(throwable: Throwable) {
                    L.error(throwable)
                }

                override fun onComplete() {
                }

            }).also {
                // Kept so that the next createRequest can dispose this subscription.
                this@AddWallPresenter.disposable = it
            }
        }

    }

    fun setActionLinkListener(actionLinkListener: ActionLinkListener?) {
        this.actionLinkListener = actionLinkListener
    }

    override fun setWallType(type: Type) {
        this.wallType = type
    }

    override fun setWallView(addWall: AddWall) {
        this.wallView = addWall
    }

    override fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun setTipDescriptionRes(i: Int?) {
        this.tipDescriptionRes = i
    }

    override fun setTipAction(function0: (() -> Unit)?) {
        this.tipAction = function0
    }

    override fun setTipEnabled(show: Boolean) {
        this.tipEnabled = show
    }

    override fun isActionHandled(): Boolean {
        return super.isActionHandled()
    }

    override fun getAdapter(): ItemsAdapter {
        return this.adapter
    }

    override fun setTipTitleRes(i: Int?) {
        this.tipTitleRes = i
    }

    override fun setOwnerId(ownerId: Int) {
        this.ownerId = ownerId
    }

    fun getActionLinkListener(): ActionLinkListener? {
        return this.actionLinkListener
    }

    override fun getTipIconRes(): Int? {
        return this.tipIconRes
    }

    override fun getTipAction(): (() -> Unit)? {
        return this.tipAction
    }

    override fun setBadgeCount(i: Int?) {
        this.badgeCount = i
    }

    override fun getTipDescriptionRes(): Int? {
        return this.tipDescriptionRes
    }

    override fun getTipTitleRes(): Int? {
        return this.tipTitleRes
    }

    override fun setTipIconRes(i: Int?) {
        this.tipIconRes = i
    }

    override fun getBadgeCount(): Int? {
        return this.badgeCount
    }

    override fun getDisposable(): Disposable? {
        return this.disposable
    }

    override fun getWallType(): Type {
        return this.wallType
    }

    override fun isTipEnabled(): Boolean {
        return this.tipEnabled
    }

    /**
     * The order matters: the tip view is shown and given the presenter, the presenter takes that
     * view and starts, and only then receives the stored icon, title, description and action, any
     * of which may be null. With tipEnabled false nothing happens, so an empty reload leaves the
     * list blank apart from any hint.
     */
    fun showTipIfEnabled() {
        if (isTipEnabled()) {
            view.showTip()
                    .apply {
                        setPresenter(tipPresenter)
                    }.also {

                        tipPresenter.setView(it)
                        tipPresenter.start()
                        // The fourth argument takes its default value
                        tipPresenter.setup(tipIconRes, tipTitleRes, tipDescriptionRes, action = tipAction)
                    }
        }
    }

    override fun start() {
        super.start()
    }

}
