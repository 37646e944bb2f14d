package com.vk.photogallery.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Tells, at each scroll, which adapter positions are on the screen and how many items there are. */
abstract class OnVisibleRangeChangedScrollListener : RecyclerView.OnScrollListener() {
    abstract fun onVisibleRangeChanged(visibleFrom: Int, visibleTo: Int, count: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        onVisibleRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition(), layoutManager.itemCount)
    }
}
