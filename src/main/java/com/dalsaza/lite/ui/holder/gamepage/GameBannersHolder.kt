/*
 * Wraps a RecyclerView built in code as the row, laid out horizontally over a GameTilesAdapter,
 * and binds the games into that adapter. The runnable next reposts itself, so once startAutoScroll
 * posts it, it runs every SCROLL_DELAY_MS until stopAutoScroll removes it.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.common.data.ApiApplication

/** The games page's banners: games offered in a row that, while shown, moves on to the next every few seconds. */
class GameBannersHolder(context: Context, ref: String) : RecyclerHolder<List<ApiApplication>>(RecyclerView(context)) {
    private val list = itemView as RecyclerView
    private val adapter = GameTilesAdapter(ref)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val next = object : Runnable {
        override fun run() {
            // Steps one tile past the first visible one and wraps to the start: with 5 games and
            // tile 4 first visible, (4 + 1) % 5 scrolls to 0. With one game or none it only
            // reposts.
            if (adapter.itemCount > 1) list.smoothScrollToPosition((layoutManager.findFirstVisibleItemPosition() + 1) % adapter.itemCount)
            list.postDelayed(this, SCROLL_DELAY_MS)
        }
    }

    init {
        list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.layoutManager = layoutManager
        list.adapter = adapter
    }

    override fun bind(item: List<ApiApplication>) {
        adapter.apps = item
    }

    fun startAutoScroll() {
        // Removing first keeps repeated starts from queuing a second loop.
        list.removeCallbacks(next)
        list.postDelayed(next, SCROLL_DELAY_MS)
    }

    fun stopAutoScroll() {
        list.removeCallbacks(next)
    }

    companion object {
        const val SCROLL_DELAY_MS = 5000L
    }
}
