/*
 * Feeds a sticker-pack details list with three kinds of rows: one info header at position 0, one
 * row per sticker, and a single hold row after the last sticker. The position helpers below
 * (headerCount, holdPosition, lastStickerPosition, toDataPosition) carry that layout to the
 * hosting view, whose span lookup, decorations and long-tap handling call them. The sticker list
 * is copied once at construction, so later changes to pack.stickers do not show up here.
 */
package com.vk.stickers.details

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.hide
import com.vk.extensions.inflate
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.stickers.R
import com.vk.stickers.views.VKStickerImageView

class StickerDetailsAdapter(private var pack: StickerStockItem) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        private const val VIEW_TYPE_INFO = 0

        private const val VIEW_TYPE_STICKER = 1

        private const val VIEW_TYPE_HOLD = 2
    }

    /**
     * A copy made with toList at construction; every count and position below is measured against
     * this snapshot.
     */
    private val items: List<StickerItem> = pack.stickers.toList()

    val stickers: List<StickerItem> get() = items

    val infoPosition = 0

    val headerCount = 1

    private val stickerCount: Int get() = items.size

    /**
     * Hold row sits right after the stickers; with 3 stickers it is 1 + 3 = 4.
     */
    val holdPosition: Int get() = headerCount + stickerCount

    /**
     * With 3 stickers this is 3; with an empty pack it is 0, which places the hold row at 1.
     */
    val lastStickerPosition: Int get() = headerCount + stickerCount - 1

    /**
     * Adds the info row and the hold row to the sticker count: 3 stickers give 5 rows (0 info, 1
     * to 3 stickers, 4 hold), an empty pack gives 2.
     */
    override fun getItemCount(): Int {
        var itemCount = 2
        itemCount += stickerCount
        return itemCount
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_INFO -> InfoViewHolder(group)
        VIEW_TYPE_STICKER -> StickerViewHolder(group)
        VIEW_TYPE_HOLD -> HoldViewHolder(group)
        else -> throw IllegalArgumentException("Unknown viewType: $viewType")
    }

    /**
     * The hold row has no bind step, so its content comes only from its inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_INFO -> (holder as InfoViewHolder).bind(pack)
            VIEW_TYPE_STICKER -> (holder as StickerViewHolder).bind(items[position.toDataPosition()])
        }
    }

    /**
     * Position 0 is tested first, so even in an empty pack, where lastStickerPosition + 1 is 1,
     * the header never turns into the hold row.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_INFO
        lastStickerPosition + 1 -> VIEW_TYPE_HOLD
        else -> VIEW_TYPE_STICKER
    }

    fun isStickerPosition(position: Int) = getItemViewType(position) == VIEW_TYPE_STICKER

    /**
     * Always false, so the info row always gets the larger bottom spacing in the view's
     * decoration.
     */
    fun isCompact() = false

    /**
     * Member extension that maps an adapter position to an index in items by removing the header:
     * position 1 becomes index 0; callers outside the adapter need it in scope, as in adapter.run.
     */
    fun Int.toDataPosition() = this - headerCount

    private class HoldViewHolder(group: ViewGroup) : RecyclerView.ViewHolder(group.inflate(R.layout.sticker_details_hold_to_view_item, false))

    /**
     * Builds its view in code rather than from a layout; the square aspect ratio keeps each grid
     * cell as tall as it is wide.
     */
    private class StickerViewHolder(group: ViewGroup) : RecyclerView.ViewHolder(VKStickerImageView(group.context)) {
        private val stickerView = itemView as VKStickerImageView

        init {
            stickerView.setAspectRatio(1f)
            stickerView.isClickable = true
            stickerView.hierarchy.apply {
                topLevelDrawable.setVisible(true, true)
                // A zero fade makes a recycled cell show its new image without a transition.
                setFadeDuration(0)
            }
            stickerView.contentDescription = stickerView.context.getString(R.string.stickers_accessibility_sticker)
        }

        fun bind(sticker: StickerItem) {
            // Requests the image at 80dp in pixels and tags the view with the sticker id under
            // R.id.id.
            stickerView.load(sticker.getImageUrl(Screen.dp(80)))
            stickerView.setTag(R.id.id, sticker.id)
        }
    }

    /**
     * Inflated from VKThemeHelper.themedContext() instead of the parent's context, so the header's
     * styling follows that context.
     */
    private class InfoViewHolder(group: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(VKThemeHelper.themedContext()).inflate(R.layout.sticker_details_info_item, group, false)) {

        private val packBgView = itemView.findViewById<VKImageView>(R.id.pack_image_bg)
        private val packImageView = itemView.findViewById<VKImageView>(R.id.pack_image)
        private val animPackView = itemView.findViewById<ImageView>(R.id.anim_pack)
        private val titleView = itemView.findViewById<TextView>(R.id.pack_title)
        private val authorView = itemView.findViewById<TextView>(R.id.pack_author)
        private val subtitleView = itemView.findViewById<TextView>(R.id.pack_subtitle)
        private val descriptionView = itemView.findViewById<TextView>(R.id.description)

        fun bind(pack: StickerStockItem) {
            packBgView.load(pack.backgroundImage())
            packBgView.hierarchy.apply {
                topLevelDrawable.setVisible(true, true)
                setFadeDuration(0)
                setPlaceholderImage(ColorDrawable(VKThemeHelper.themeColor(R.color.placeholder_icon_background)))
            }

            packImageView.load(pack.iconForSize(Screen.dp(68)))
            packImageView.hierarchy.apply {
                topLevelDrawable.setVisible(true, true)
                setFadeDuration(0)
            }

            if (pack.isAnimated()) {
                animPackView.show()
            } else {
                animPackView.hide()
            }

            titleView.text = pack.title
            authorView.text = pack.author()

            // The subtitle is hidden on every bind, whatever the pack holds.
            subtitleView.hide()

            descriptionView.text = pack.description()
        }
    }
}
