/*
 * Shows a promo widget: a header title that opens a URL from the header action, plus a list of app
 * cards built from the promo items. On each bind, every promo item is paired with the application
 * that has the same id and wrapped in an Item. A fresh WidgetAdapter then creates AppViewHolder
 * cards that draw the title, image and description. Up to three items sit in a vertical grid with
 * one column per item, and more go in a horizontal list. A card click comes back through
 * onVkAppClick, which finds the card's position in the adapter and passes it to the click
 * listener.
 */
package com.vk.superapp.holders

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.recycler.RecyclerItem
import com.vk.core.extensions.setLeftDrawable
import com.vk.core.extensions.setRightDrawable
import com.vk.core.util.Screen
import com.vk.core.view.TintTextView
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.WidgetAppItem
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppWidgetPromoItem

/**
 * Holder для отображения промо-виджета
 */
class SuperAppWidgetPromoHolder(
    view: View,
    private val clickListener: SuperAppClickListener
) : BaseItemHolder<SuperAppWidgetPromoItem>(view) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler)

    init {
        itemView.findViewById<View>(R.id.root_view).setOnClickListener {
            // Only an ActionOpenUrl header reacts to the click; any other or null action leaves
            // the click doing nothing.
            val url = (item.promo.header.action as? ActionOpenUrl)?.url ?: return@setOnClickListener
            clickListener.onUrlClick(context, item, url, null)
        }
    }

    /**
     * Обработка клика на приложение.
     * Поскольку в ресайклере здесь отображаются только приложения, мы можем себе позволить сходить в адаптер
     * т.к. нумерация айтемов там та же что и здесь
     */
    private fun onVkAppClick(item: Item, app: ApiApplication) {
        val adapter = recyclerView.adapter as? WidgetAdapter ?: return
        // Matching uses Item value equality, so every position holding an equal item (same data
        // and app) triggers onAppClick, each with its own index.
        adapter.items.forEachIndexed { index, recyclerItem ->
            if (recyclerItem == item) {
                val superAppItems = (this.item as SuperAppItems)
                clickListener.onAppClick(context, superAppItems, index, app, null)
            }
        }
    }

    override fun onBind(item: SuperAppWidgetPromoItem) {

        val appsCount = item.promo.items.size
        // For example, 3 items give full-width cards in a 3-column grid, while 4 items give
        // wrap-content cards in a horizontal list.
        val useCompactLayout = appsCount <= 3

        // A new adapter is built on every bind because the compact flag is fixed per adapter and
        // handed to each holder it creates.
        val adapter = WidgetAdapter(useCompactLayout, ::onVkAppClick)
        adapter.setItems(buildItems(item))
        recyclerView.adapter = adapter

        val titleText = itemView.findViewById<TintTextView>(R.id.title)
        titleText.text = item.promo.header.title

        val rootView = itemView.findViewById<View>(R.id.root_view)
        val emptyPlaceholderView = itemView.findViewById<View>(R.id.empty_placeholder)

        // With zero items the header shows a gift icon on the left and uses the secondary
        // background; otherwise it shows a chevron on the right and uses the tertiary background.
        if (appsCount == 0) {
            // No apps: hide the list and the view next to it
            titleText.setLeftDrawable(R.drawable.ic_gift_24)
            titleText.compoundDrawablePadding = Screen.dp(8)
            titleText.setDynamicDrawableTint(R.attr.accent)
            rootView.setBackgroundResource(R.drawable.container_bg_secondary)
            emptyPlaceholderView.hide()
            recyclerView.hide()
        } else {
            titleText.setRightDrawable(R.drawable.ic_chevron_24)
            titleText.compoundDrawablePadding = Screen.dp(4)
            titleText.setDynamicDrawableTint(R.attr.accent)
            rootView.setBackgroundResource(R.drawable.container_bg_tertiary)
            emptyPlaceholderView.show()
            recyclerView.show()
            // appsCount is at least 1 in this branch, so the grid gets a positive column count,
            // and each column holds one card.
            recyclerView.layoutManager = if (appsCount > 3) LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false) else GridLayoutManager(itemView.context, appsCount, GridLayoutManager.VERTICAL, false)
        }
    }

    private fun buildItems(item: SuperAppWidgetPromoItem): List<Item> {
        return item.promo.items.map {
            // app is null when no loaded application shares the item's appId; if several share it,
            // the first one wins.
            Item(data = it, app = item.apps.firstOrNull { app -> app.id == it.appId })
        }
    }

    /**
     * Value equality over data and app lets onVkAppClick locate a card's position by comparing it
     * against the adapter's items.
     */
    class Item(val data: WidgetAppItem, val app: ApiApplication?) : RecyclerItem() {
        override fun viewType() = R.layout.superapp_widget_app_placeholder_banner

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false

            if (data != other.data) return false
            if (app != other.app) return false

            return true
        }

        override fun hashCode(): Int {
            var result = data.hashCode()
            result = 31 * result + (app?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Item(data=$data, app=$app)"
        }
    }

    private class WidgetAdapter(private val compact: Boolean, private val clickHandler: (item: Item, app: ApiApplication) -> Unit) : BaseItemAdapter<RecyclerItem>(false) {
        override fun createViewHolder(view: View, type: Int): AppViewHolder {
            return AppViewHolder(view, compact, clickHandler)
        }
    }

    private class AppViewHolder(view: View, compact: Boolean, private val clickHandler: (item: Item, app: ApiApplication) -> Unit) : BaseItemHolder<Item>(view) {

        init {
            itemView.setOnClickListener {
                // Cards whose item has no matching application ignore clicks.
                item.app?.let { clickHandler.invoke(item, it) }
            }
            // Width is set once per holder: full width fills a grid column in compact mode, and
            // wrap content sizes each card to its content in the horizontal list.
            itemView.layoutParams = itemView.layoutParams.apply { width = if (compact) MATCH_PARENT else WRAP_CONTENT }
        }

        override fun onBind(item: Item) {
            itemView.findViewById<TextView>(R.id.name).text = item.data.title
            // The widget's own image at thumbSize width is preferred, and the application icon at
            // the same width is the fallback.
            itemView.findViewById<VKImageView>(R.id.image).load((item.data.image.getImageByWidth(thumbSize)?.url ?: item.app?.icon?.getImageByWidth(thumbSize)?.url))
            val descriptionLabel = itemView.findViewById<TextView>(R.id.description)
            val description = item.data.description
            // The label is hidden for a null or empty description and shown again otherwise,
            // because a recycled holder may still carry the hidden state from a previous item.
            if (description.isNullOrEmpty()) {
                descriptionLabel.hide()
            } else {
                descriptionLabel.show()
                descriptionLabel.text = item.data.description
            }
        }
    }

    companion object {
        /**
         * Thumbnail width of 44 dp, converted to pixels once and shared by every card when
         * choosing an image size.
         */
        private val thumbSize = Screen.dp(44)
    }
}
