/*
 * Shows a miniapps widget: a header whose title and icon depend on isCatalog, an arrow that opens
 * the widget's deeplink, and a horizontal RecyclerView of app tiles. Each bind pairs every widget
 * entry with the app in item.apps that has the same id, feeds the pairs to a private adapter, and
 * replaces the spacing decoration. A tile click flows from MiniappViewHolder through the adapter's
 * callback into onVkAppClick, which finds the tile's index and forwards it with the app to the
 * SuperAppClickListener. Tiles with no matching app are bound with a null title and url and ignore
 * clicks.
 */
package com.vk.superapp.holders

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.recycler.RecyclerItem
import com.vk.common.links.LinkProcessor
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.WidgetAppItem
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppWidgetMiniappsItem

class SuperAppWidgetMiniappsHolder(view: View, private val clickListener: SuperAppClickListener) :
    BaseItemHolder<SuperAppWidgetMiniappsItem>(view) {

    init {
        // The listener reads item when clicked, so it uses the most recently bound widget; a null
        // link makes the click do nothing.
        findView<View>(R.id.miniapps_arrow).setOnClickListener {
            val deeplink = item.data.link
            if (deeplink != null) {
                LinkProcessor.open(this.context, deeplink)
            }
        }
        (findView(R.id.miniapps_recycler_view) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    companion object {
        /**
         * Base tile gap; edge tiles get twice this on their outer side.
         */
        private val spacing: Int = Screen.dp(5)
    }

    private val adapter = MiniappsAdapter(::onVkAppClick)

    private var decoration: RecyclerView.ItemDecoration? = null

    /**
     * Matching uses data class equality, so every entry equal to the clicked tile triggers one
     * listener call with its own index.
     */
    private fun onVkAppClick(item: Item, app: ApiApplication) {
        adapter.items?.forEachIndexed { index, any ->
            if (any == item) {
                clickListener.onAppClick(context, this.item, index, app, null)
            }
        }
    }

    override fun onBind(item: SuperAppWidgetMiniappsItem) {
        val info = item.data
        (findView(R.id.miniapps_text_view) as TextView).text = info.title
        val image = findView(R.id.miniapps_icon) as VKImageView
        if (info.isCatalog) {
            image.loadResource(R.drawable.ic_placeholder_applications_24)
        } else {
            image.loadResource(R.drawable.ic_placeholder_my_apps_24)
        }

        // With more than 4 apps the inner gaps are 0; with 4 or fewer each tile gets 5 dp per
        // side, e.g. 3 tiles: first is 10 dp left and 5 dp right, middle 5/5, last 5 dp left and
        // 10 dp right.
        val deleteIdentifier = if (item.apps.size > 4) 0 else spacing

        val recyclerView = findView(R.id.miniapps_recycler_view) as RecyclerView
        adapter.setItems(buildItems(item))
        recyclerView.adapter = adapter

        // Removing the previous decoration first keeps offsets from stacking when this recycled
        // holder is bound again.
        decoration?.let { recyclerView.removeItemDecoration(it) }
        SpacingItemDecoration(deleteIdentifier).apply {
            decoration = this
            recyclerView.addItemDecoration(this)
        }
    }

    private fun buildItems(item: SuperAppWidgetMiniappsItem): List<Item> =
        item.data.items.map { Item(it, item.apps.firstOrNull { app -> app.id == it.appId }) }

    // Doubles the outer spacing on the first and last items.
    class SpacingItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        /**
         * Both sides start at offset, then adapter position 0 gets 2x spacing on the left and the
         * last position 2x spacing on the right; a single tile gets both.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            outRect.right = offset
            outRect.left = offset
            // A view being removed can report RecyclerView.NO_POSITION, which matches neither edge
            // check and keeps the plain offset.
            val position = parent.getChildAdapterPosition(view)
            if (position == state.itemCount - 1) {
                outRect.right = spacing * 2
            }
            if (position == 0) {
                outRect.left = spacing * 2
            }
        }
    }

    /**
     * Every holder it creates receives the same callback, and it builds a MiniappViewHolder
     * whatever the viewType.
     */
    private class MiniappsAdapter(clickListener: (Item, ApiApplication) -> Unit) :
        BaseItemAdapter<RecyclerItem>(false) {

        private val clickListener = clickListener

        override fun createViewHolder(view: View, viewType: Int): BaseItemHolder<out RecyclerItem> {
            return MiniappViewHolder(view, clickListener)
        }
    }

    /**
     * As a data class, equality compares data and app, which onVkAppClick relies on to find a
     * tile's index.
     */
    private data class Item(private val data: WidgetAppItem?, val app: ApiApplication?) : RecyclerItem() {
        override fun viewType(): Int = R.layout.super_widget_app_item

        companion object
    }

    private class MiniappViewHolder(view: View, private val clickHandler: (Item, ApiApplication) -> Unit) :
        BaseItemHolder<Item>(view) {

        init {
            // Set once per holder; the current item is read at click time, and tiles without an
            // app never invoke the handler.
            itemView.setOnClickListener {
                item.app?.let {
                    clickHandler.invoke(item, it)
                }
            }
        }

        /**
         * The icon is requested at a 56 dp width; a missing app or size yields a null url.
         */
        override fun onBind(item: Item) {
            (findView(R.id.appTitle) as TextView).text = item.app?.title
            (findView(R.id.appImage) as VKImageView)
                .load(item.app?.icon?.getImageByWidth(Screen.dp(56))?.url)
        }
    }

}
