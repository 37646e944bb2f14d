package com.vk.core.ui.tracking.events.time.recycler

import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.ui.tracking.events.UiItemViewed

/**
 * Sends the view events of the items that show in the recycler while the screen is resumed, once
 * per item each time the screen comes back.
 */
class UiViewedTimeChecker(private val recycler: RecyclerView, private val callback: Callback) {
    private val viewed = HashSet<Any>()
    private var resumed = false
    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = check()
    }

    init {
        recycler.addOnScrollListener(listener)
        recycler.viewTreeObserver.addOnGlobalLayoutListener { check() }
    }

    fun resume() {
        resumed = true
        check()
    }

    fun pause() {
        resumed = false
        viewed.clear()
    }

    private fun check() {
        if (!resumed) return
        for (index in 0 until recycler.childCount) {
            val item = (recycler.getChildViewHolder(recycler.getChildAt(index)) as? BaseItemHolder<*>)?.item ?: continue
            if (viewed.add(item)) callback.getViewedItems(item)?.forEach { it.send() }
        }
    }

    abstract class Callback {
        abstract fun getViewedItems(item: Any?): ArrayList<UiItemViewed>?
    }
}
