/*
 * Builds one profile info row made of an icon, a line of text, an optional badge icon, an optional
 * strip of label photos and an optional click action. The item holds the data, and the item's
 * `createViewHolder` inflates an `OverviewHolder` from `layoutRes`. The holder's `bind` copies
 * that data into the views each time a row is shown. How the icon is loaded is left to an
 * `ImageBinder`: `ResourceImage` loads a tinted drawable resource and `UrlImage` loads a remote
 * URL. Callers fill `labels` and may change `textColorAttr` and `clickAction` after construction;
 * `bind` reads them when it runs.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.getDrawableCompat
import com.vk.core.view.PhotoStripView
import com.vk.core.view.links.LinkedTextView
import com.vk.extensions.setTintAttr
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.GenericVKImageView
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.utils.V
import me.grishka.appkit.views.UsableRecyclerView

open class OverviewInfoItem(
    val imageBinder: ImageBinder,
    val text: CharSequence,
    val textColor: Int,
    var clickAction: Runnable?,
    val layoutRes: Int = R.layout.overview_info_item,
    val iconRes: Int = 0,
    val iconTintAttr: Int = 0
) : BaseInfoItem() {

    class ResourceImage(
        private val drawableRes: Int,
        private val tintAttr: Int = R.attr.text_primary,
    ): ImageBinder {
        /**
         * The size argument is ignored; the tint attribute is applied, then the drawable resource
         * is loaded.
         */
        override fun bind(view: VKImageView, size: ImageScreenSize) {
            view.setTintAttr(tintAttr)
            view.loadResource(drawableRes)
        }
    }

    class UrlImage(
        private val url: String,
    ): ImageBinder {
        /**
         * The size argument is ignored; the view is cleared before the URL load starts, because
         * holders are reused across rows.
         */
        override fun bind(view: VKImageView, size: ImageScreenSize) {
            (view as GenericVKImageView).clear()
            view.load(url)
        }
    }

    /**
     * Protected and open so `StatusInfoItemHolder` can extend it and reach `titleView` and
     * `imageView`.
     */
    protected open class OverviewHolder(
        @LayoutRes layout: Int,
        parent: ViewGroup
    ) : RecyclerHolder<OverviewInfoItem>(
        layout,
        parent
    ), UsableRecyclerView.g {
        protected val titleView: TextView = itemView.findViewById(R.id.text)
        protected val imageView: VKImageView
        private val photoStrip: PhotoStripView?
        private val badgeView: ImageView?

        override fun bind(item: OverviewInfoItem) {
            // Clickability follows `clickAction`, and `isEnabled` reports the same condition, so
            // rows without an action do not react.
            itemView.isClickable = item.clickAction != null
            // A `textColor` of 0 counts as unset: with the default `textColorAttr`, the color is
            // resolved from `text_headline_secondary` in the current theme.
            val textColor = if (item.textColor != 0) item.textColor else VKThemeHelper.resolveColor(item.textColorAttr)
            titleView.setTextColor(textColor)
            titleView.text = item.text
            // A non-zero `iconRes` shows a tinted badge, and an `iconTintAttr` of 0 falls back to
            // `text_unsafe`. The else branch clears and hides the badge so a reused holder does
            // not keep a previous row's badge.
            if (item.iconRes != 0) {
                val drawable = itemView.context.getDrawableCompat(item.iconRes)
                val tintColor = if (item.iconTintAttr != 0) item.iconTintAttr else R.attr.text_unsafe
                drawable?.setTint(VKThemeHelper.resolveColor(tintColor))
                // `badgeView` and `photoStrip` are null when the inflated layout lacks those ids,
                // so every use goes through `?.`.
                badgeView?.let {
                    it.setImageDrawable(drawable)
                    it.visibility = View.VISIBLE
                }
            } else {
                badgeView?.setImageDrawable(null)
                badgeView?.visibility = View.GONE
            }
            item.imageBinder.bind(imageView, ImageScreenSize.SIZE_24DP)
            // With no labels the strip is hidden, otherwise it shows one photo per entry in
            // `labels`.
            if (item.labels.size == 0) {
                photoStrip?.visibility = View.GONE
            } else {
                photoStrip?.visibility = View.VISIBLE
                photoStrip?.setPhotos(item.labels)
            }
        }

        /**
         * Runs the current item's action if one is set, the same path as the item view's click
         * listener below.
         */
        override fun b() {
            if (item.clickAction != null) {
                item.clickAction?.run()
            }
        }

        override fun isEnabled(): Boolean {
            return item.clickAction != null
        }

        /**
         * Runs after `titleView` is initialized, so the highlight color can be applied here once
         * per holder.
         */
        init {
            imageView = itemView.findViewById(R.id.icon)
            photoStrip = itemView.findViewById(R.id.overview_info_item_photo_strip)
            badgeView = itemView.findViewById(R.id.overview_info_item_icon)
            photoStrip?.setOverlapOffset(0.8f)
            photoStrip?.setPadding(V.dp(2.0f))
            if (titleView is LinkedTextView) {
                (titleView as LinkedTextView).setHighlightColor(VKThemeHelper.resolveColor(R.attr.link_no_trans))
            }
            // The lambda reads `item` at click time, so it always acts on the most recently bound
            // row; `item?` covers clicks before any bind.
            itemView.setOnClickListener { view: View? -> item?.clickAction?.run() }
        }
    }

    /**
     * Subclasses with other holders override getViewType (StatusInfoItem returns -53), so holders
     * built from different layouts are not reused across rows.
     */
    private val itemType = -26

    override fun getViewType(): Int {
        return itemType
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<OverviewInfoItem> {
        return OverviewHolder(
            layoutRes,
            parent
        )
    }

    /**
     * Filled by callers after construction and read through `getLabelCount`/`getLabel`. `getLabel`
     * throws for an index outside 0 until `labels.size`.
     */
    val labels = ArrayList<String>()
    /**
     * Used only when `textColor` is 0.
     */
    var textColorAttr = R.attr.text_headline_secondary

    override fun getLabelCount(): Int {
        return labels.size
    }

    override fun getLabel(i: Int): String? {
        return labels[i]
    }

    /**
     * Wraps `drawableRes` in a `ResourceImage`; for example `(R.drawable.x, "a", null)` gives a
     * `text_primary` tint, a `textColor` of 0, the default layout and no badge.
     */
    constructor(
        drawableRes: Int,
        text: CharSequence,
        clickAction: Runnable?,
        tintAttr: Int = R.attr.text_primary,
        textColor: Int = 0,
        iconRes: Int = 0,
        iconTintAttr: Int = 0
    ) : this(
        ResourceImage(drawableRes, tintAttr),
        text,
        textColor,
        clickAction,
        iconRes = iconRes,
        iconTintAttr = iconTintAttr
    )

    /**
     * A `fun interface`, so a binder can be given as a lambda.
     */
    fun interface ImageBinder {
        fun bind(view: VKImageView, size: ImageScreenSize)
    }
}
