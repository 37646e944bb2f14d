/*
 * Presenter for a paged screen of story feed settings: a pin-to-end switch, then pinned owners
 * (view type 2), then the other owners (view type 3), all held in the shared dataSet.
 * PaginationHelper calls loadPage and loadWithRecents, and onNewData fills dataSet, replacing it
 * on refresh and appending on later pages. setPin and setUnpin change an owner's view type, move
 * it to the border between pinned and unpinned owners, and mark the screen dirty. Being dirty
 * enables Done and makes back press show a discard dialog. saveSettings sends pinToEnd with the
 * pinned uids and clears the dirty flag on success.
 */
package com.vk.stories.settings

import androidx.annotation.StringRes

import com.vk.api.stories.StoriesGetFeedSettings
import com.vk.api.stories.StoriesGetFeedSettings.Response
import com.vk.api.stories.StoriesSaveFeedSettings
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.dto.newsfeed.Owner
import com.vk.dto.stories.model.StoryViewAction
import com.vk.imageloader.VKImageLoader
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.stories.StoriesController
import com.vk.stories.analytics.StoryAnalytics

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class GroupedStoriesSettingsPresenter(private val view: GroupedStoriesSettingsScreenContract2) : GroupedStoriesSettingsScreenContract, PaginationHelper.PagedDataProvider<Response> {

    val dataSet = ListDataSet<RecyclerItem>()

    /**
     * Value of the pin-to-end switch, taken from the first page on refresh or from the user's
     * toggle, and sent on save.
     */
    private var pinToEnd = false
    /**
     * True after any unsaved change; it gates the discard dialog in handleBackPress.
     */
    private var dirty = false

    /**
     * Only items whose data is an Owner can match, so the switch row never does.
     */
    private fun indexOfOwner(dataSet: ListDataSet<RecyclerItem>, uid: Int): Int {
        return dataSet.findIndex {
            ((it as? StoriesGroupedSettingsRecyclerItem<*>)?.data as? Owner)?.uid == uid
        }
    }

    /**
     * Returns null when the server omitted the flag, so no switch row is added; id serves as both
     * the switch id and the item id.
     */
    private fun createSwitchItem(show: Boolean?, id: Int, @StringRes stringId: Int, @StringRes descrId: Int): RecyclerItem? {
        if (show == null) return null

        return StoriesGroupedSettingsRecyclerItem(
                SwitchPreferenceInfo(
                        id = id,
                        title = AppContextHolder.context.getString(stringId),
                        description = AppContextHolder.context.getString(descrId),
                        value = show
                ),
                0,
                id
        )
    }

    private fun <T> Observable<T>.applyTo(view: GroupedStoriesSettingsScreenContract2): Observable<T> = view.bindRx(this)

    /**
     * Excluded owners give null and are dropped by mapNotNull in saveSettings, so they are never
     * sent as pinned.
     */
    private fun RecyclerItem?.ownerUidOf(): Int? = ((this as? StoriesGroupedSettingsRecyclerItem<*>)?.data as? Owner)?.run {
        if (isExcluded) {
            null
        } else {
            uid
        }
    }

    override fun loadPage(offset: Int, helper: PaginationHelper) = StoriesGetFeedSettings(offset, helper.pageSize).toUiObservable()

    /**
     * Reload stays disabled until a refresh succeeds in onNewData or this request fails.
     */
    override fun loadWithRecents(helper: PaginationHelper, clean: Boolean): Observable<Response> {
        helper.setHasMore(true)
        view.setReloadEnabled(false)

        return loadPage(0, helper).doOnError { view.setReloadEnabled(true) }
    }

    private fun createOwnerItems(owners: List<Owner>?, viewType: Int): List<RecyclerItem> = owners?.takeIf { !it.isEmpty() }
            ?.map { StoriesGroupedSettingsRecyclerItem(it, viewType, it.uid) }
            ?: emptyList()

    /**
     * Every switch change marks the screen dirty; only show_owner_switch updates pinToEnd and logs
     * PIN_TO_END when turned on.
     */
    override fun onSwitchChanged(type: Int, on: Boolean) = when (type) {
        R.id.show_owner_switch -> {
            pinToEnd = on
            if (on) {
                trackStoryAction(StoryViewAction.PIN_TO_END)
            }
            markDirty()
        }
        else -> markDirty()
    }

    // View type 2 marks pinned owners, 3 marks the remaining ones
    override fun onNewData(request: Observable<Response>, refresh: Boolean, helper: PaginationHelper) = request
            .subscribe(Consumer {
                val items = ArrayList<RecyclerItem>()

                if (refresh) {
                    // A missing flag counts as false.
                    pinToEnd = it.pinToEnd == true
                    createSwitchItem(it.pinToEnd, R.id.show_owner_switch, R.string.stories_setting_top_category_summary, R.string.stories_setting_top_category_dummy)?.let(items::add)
                    items += createOwnerItems(it.pinnedOwners, 2)
                }

                val additional = it.otherOwners

                // A missing or empty list of other owners ends paging; otherwise the response's
                // total sets the total count.
                if (additional == null || additional.isEmpty()) {
                    helper.setHasMore(false)
                } else {
                    items += createOwnerItems(additional, 3)
                    helper.setTotalCount(additional.total)
                }

                if (refresh) {
                    // Refresh replaces the whole list because the switch and pinned rows come only
                    // with a refreshed page.
                    dataSet.setItems(items)
                    view.setReloadEnabled(true)
                } else {
                    dataSet.addItems(items)
                }
            }, Consumer(view::showError))
            .let(view::addDisposable)

    private fun updateViewType(uid: Int, viewType: Int) {
        val index = indexOfOwner(dataSet, uid)
        val item = dataSet.getItemAt(index) as? StoriesGroupedSettingsRecyclerItem<*> ?: return
        // When unpinning, one is subtracted so the target is the last slot before the first unpinned
        // owner; with no unpinned owner this is -2 and the item stays in place.
        val firstUnpinned = dataSet.findIndex { it?.viewType() == 3 } - if (viewType == 2) 0 else 1

        // The type is changed only after firstUnpinned is found, so the moving item isn't counted:
        // with [switch, A(2), B(2), C(3)], unpinning A gives 3 - 1 = 2 and A moves from 1 to 2,
        // right before C; pinning C gives 3, so C stays and is just refreshed.
        item.changeViewType(viewType)

        // Move the item to the border between pinned and unpinned owners, or just refresh it in place
        if (firstUnpinned != index && firstUnpinned >= 0) {
            dataSet.moveItem(index, firstUnpinned)
        } else {
            dataSet.notifyItemChanged(index)
        }
    }

    override fun setPin(uid: Int) {
        updateViewType(uid, 2)
        markDirty()
        trackStoryAction(StoryViewAction.SET_PIN)
    }

    override fun setUnpin(uid: Int) {
        updateViewType(uid, 3)
        markDirty()
        trackStoryAction(StoryViewAction.SET_UNPIN)
    }

    override fun saveSettings(notify: Boolean) {
        // The pinned uids are read from the current list order of view type 2 rows.
        val ids = dataSet.list.filter { it?.viewType() == 2 }.mapNotNull { it.ownerUidOf() }.toIntArray()
        StoriesSaveFeedSettings(pinToEnd, ids).toObservable()
                .applyTo(view)
                .subscribe(Consumer {
                    // On failure showError runs and the dirty flag stays set.
                    clearDirty()
                    if (notify) {
                        view.closeScreen()
                    } else {
                        view.showSavedSnackbar()
                    }
                }, Consumer(view::showError))
                .let(view::addDisposable)
    }

    /**
     * Returns true to consume the back press while changes are unsaved.
     */
    override fun handleBackPress(): Boolean {
        if (dirty) {
            view.showDiscardDialog()

            return true
        }

        return super.handleBackPress()
    }

    private fun trackStoryAction(action: StoryViewAction) {
        StoryAnalytics.track(action, null, StoriesController.SourceType.LIST)
    }

    private fun markDirty() {
        dirty = true
        view.setDoneEnabled(true)
    }

    private fun clearDirty() {
        dirty = false
        view.setDoneEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun setupPagination() {
        val builder = PaginationHelper.createWithProvider(this)
        // Each loadPage call receives this page size through helper.pageSize.
        builder.setPageSize(10)
        // Preload owner images for items that are about to be shown
        builder.setPreloadCallback {
            // Non-owner rows such as the switch skip prefetching; owner photos are fetched at
            // 48dp.
            val holderItem = dataSet.getItemAt(it) as? StoriesGroupedSettingsRecyclerItem<*>
            (holderItem?.data as? Owner)?.getPhotoUrl(Screen.dp(48f))?.let(VKImageLoader::prefetch)
        }
        view.createPaginationHelper(builder)
    }
}
