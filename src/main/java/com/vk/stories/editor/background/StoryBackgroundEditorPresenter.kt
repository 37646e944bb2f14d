/*
 * Holds the background panel's state and feeds the list through a pagination helper whose provider
 * is this presenter. loadPage reads the current category, so selectCategory followed by reload
 * shows that category's backgrounds. selectBackground previews a background, done saves the one
 * shown, and cancel puts back the saved one.
 */
package com.vk.stories.editor.background

import android.graphics.Color
import com.dalsaza.lite.R
import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.AppContextHolder
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import io.reactivex.Observable

/**
 * The background editor's state: the category whose backgrounds the list shows (the app's
 * gradients and emoji backgrounds, resources story_background_*), the background the story had
 * when the panel came and the one shown on it now.
 */
class StoryBackgroundEditorPresenter(private val view: StoryBackgroundEditorViewContract) : StoryBackgroundEditorPresenterContract,
    PaginationHelper.PagedDataProvider<List<StoryBackground>> {
    private val dataSet = ListDataSet<RecyclerItem>()
    private var category = "default"
    private var saved: StoryBackground? = null
    private var shown: StoryBackground? = null
    /**
     * Bound when the presenter is built, so the view must be able to bind pagination by then. The
     * result may be null, and reload then does nothing.
     */
    private val helper = view.bindPagination(dataSet, PaginationHelper.createWithProvider(this))

    init {
        // The panel starts on the default category, whose list is empty.
        view.setDefaultButtonVisibility(true)
        view.setSelectedBackground(category)
    }

    override fun selectCategory(category: String) {
        this.category = category
        view.setSelectedBackground(category)
        // Only the default category clears the list here. Other categories are loaded by reload.
        if (category == "default") dataSet.setItems(null)
    }

    override fun selectBackground(background: StoryBackground?) {
        shown = background
        view.showBackground(background)
    }

    override fun reload() {
        helper?.reload()
    }

    /**
     * saved is null until done is first called, so cancelling before then shows no background.
     */
    override fun cancel() {
        selectBackground(saved)
        view.close()
    }

    override fun done() {
        saved = shown
        view.close()
    }

    /** A gradient is its colours ("#RRGGBB,#RRGGBB"), an emoji background its colour and emoji ("#RRGGBB|emoji"). */
    private fun backgrounds(category: String): List<StoryBackground> {
        // A gradient item such as "#RRGGBB,#RRGGBB" becomes two colours. An emoji item gives the
        // colour before '|' and the text after it.
        val res = AppContextHolder.context.resources
        return when (category) {
            "gradients" -> res.getStringArray(R.array.story_background_gradients).mapIndexed { i, item ->
                StoryBackground("gradient$i", item.split(',').map { Color.parseColor(it) }.toIntArray(), null)
            }
            "emojies" -> res.getStringArray(R.array.story_background_emojies).mapIndexed { i, item ->
                StoryBackground("emoji$i", intArrayOf(Color.parseColor(item.substringBefore('|'))), item.substringAfter('|'))
            }
            else -> emptyList()
        }
    }

    /**
     * Each page rebuilds the whole category and drops the items before the offset.
     */
    override fun loadPage(offset: Int, helper: PaginationHelper): Observable<List<StoryBackground>> = Observable.fromCallable { backgrounds(category).drop(offset) }

    /**
     * A refresh always starts from offset 0.
     */
    override fun loadWithRecents(helper: PaginationHelper, isRefresh: Boolean) = loadPage(0, helper)

    override fun onNewData(dataObservable: Observable<List<StoryBackground>>, isReset: Boolean, helper: PaginationHelper) {
        dataObservable.subscribe { backgrounds ->
            if (isReset) dataSet.setItems(backgrounds) else dataSet.addItems(backgrounds)
            // Every backgrounds list comes back in one page, so paging stops after the first.
            helper.setHasMore(false)
        }
    }
}
