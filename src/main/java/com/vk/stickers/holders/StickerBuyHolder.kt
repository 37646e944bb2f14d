/*
 * Shows the header row of a sticker pack that can be bought or added: title, subtitle and an
 * action area that follows the pack's state. setItem stores the item and calls bind, which fills
 * the texts and hands the views to updateButtons. The click handlers set up in init read the
 * stored item when pressed, so setItem has to run before any click. updateButtons picks one of
 * four states (added, disabled, unavailable or priced) and sets the visibility of each view in
 * every state, because the holder is reused for other packs.
 */
package com.vk.stickers.holders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.drawable.CircularProgressDrawable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ColorUtils
import com.vk.dto.common.PaymentType
import com.vk.dto.stickers.StickerStockItem
import com.vk.extensions.setOnClick as onClick
import com.vk.stickers.R.attr as ColorRes
import com.vk.stickers.R.id as IdRes
import com.vk.stickers.R.layout as LayoutRes
import com.vk.stickers.R.string as StringRes
import com.vk.stickers.bridge.stickersBridge
import com.vk.stickers.e0.StickerBuyRecyclerItem
import com.vk.stickers.g0.StickerKeyboardListener
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

/**
 * Inflates with no parent, so root layout attributes that need a parent are not applied at
 * inflation.
 */
class StickerBuyHolder(context: Context, listener: StickerKeyboardListener?) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(LayoutRes.sticker_keyboard_header, null)
) {

    private val titleView: TextView = itemView.findViewById(IdRes.title)
    private val subtitleView: TextView = itemView.findViewById(IdRes.subtitle)
    private val stickerButton: TextView = itemView.findViewById(IdRes.sticker_button)
    private val giftButton: ImageButton = itemView.findViewById(IdRes.gift_button)
    private val okView: View = itemView.findViewById(IdRes.sticker_ok)
    private val progressBar: ProgressBar = itemView.findViewById(IdRes.sticker_progress)
    private val errorView: View = itemView.findViewById(IdRes.sticker_error)
    private val headerContainer: View = itemView.findViewById(IdRes.header_container)
    private val headerShadow: View = itemView.findViewById(IdRes.header_shadow)

    /**
     * The last item passed to setItem; calling bind alone does not change it.
     */
    private lateinit var item: StickerBuyRecyclerItem
        private set

    init {
        // The progress drawable is configured once per holder as a non-indeterminate circle with a
        // 2f stroke; updateButtons only changes the bar's visibility.
        val circularProgressDrawable = CircularProgressDrawable(false)
        circularProgressDrawable.setColors(0, VKThemeHelper.resolveColor(ColorRes.loader_track_value_fill))
        circularProgressDrawable.setStrokeWidth(2f)
        circularProgressDrawable.setRounded(false)
        circularProgressDrawable.setIndeterminate(false)
        progressBar.progressDrawable = circularProgressDrawable

        // Both handlers read item at click time, so they act on whichever pack setItem stored
        // last.
        stickerButton.onClick { listener?.onPackClicked(item.pack) }
        // The gift from this header always passes null and the fixed ref "stickers_keyboard".
        giftButton.onClick { listener?.onStickerGiftClicked(null, item.pack, "stickers_keyboard") }

        // The header background is the content color at 0.8 alpha.
        headerContainer.setBackgroundColor(ColorUtils.withAlpha(VKThemeHelper.resolveColor(ColorRes.background_content), 0.8F))
    }

    fun setItem(item: StickerBuyRecyclerItem) {
        this.item = item
        bind(item)
    }

    /**
     * A null item is ignored and the views keep whatever was bound before.
     */
    fun bind(item: StickerBuyRecyclerItem?) {
        if (item == null) return

        // The shadow is shown only when the item is marked as a single header.
        headerShadow.visibility = if (item.isSingleHeader) View.VISIBLE else View.GONE
        titleView.text = item.pack.title
        subtitleView.text = item.pack.subtitle
        updateButtons(item.pack, stickerButton, giftButton, okView, progressBar, errorView)
    }

    /**
     * The views come in as parameters, but canGift is read from the holder's item field set by
     * setItem, not from stickerStockItem.
     */
    fun updateButtons(stickerStockItem: StickerStockItem, stickerButton: TextView, giftButton: ImageButton, okView: View, progressBar: ProgressBar, errorView: View) {
        if (stickerStockItem.isAdded) {
            // INVISIBLE rather than GONE keeps the button's space in the layout while the added
            // label shows.
            stickerButton.visibility = View.INVISIBLE
            progressBar.visibility = View.GONE
            okView.visibility = View.VISIBLE
            // okView is typed as View, so the added text is set only when it is actually a
            // TextView.
            if (okView is TextView) okView.setText(StringRes.sticker_added)
            errorView.visibility = View.GONE
            giftButton.visibility = View.GONE
        } else {
            okView.visibility = View.GONE
            progressBar.visibility = View.GONE
            stickerButton.visibility = View.VISIBLE
            errorView.visibility = View.GONE

            // Disabled takes priority over price and availability: only the error view stays
            // visible.
            if (stickerStockItem.isDisabled) {
                stickerButton.visibility = View.GONE
                giftButton.visibility = View.GONE
                errorView.visibility = View.VISIBLE
            } else if (stickerStockItem.paymentType == PaymentType.Inapp && stickersBridge.settings.isInappRestricted || !stickerStockItem.isAvailable) {
                stickerButton.setText(StringRes.unavailable)
                stickerButton.isEnabled = false
                // Half alpha marks the button as unavailable. It has to be reset to 255 below
                // because a recycled holder may still carry it.
                if (stickerButton.background != null) stickerButton.background.alpha = 128
                giftButton.visibility = View.GONE
            } else {
                // Free packs show the price_free string instead of priceText.
                stickerButton.text = if (stickerStockItem.isFree)
                    stickerButton.context.getString(
                        StringRes.price_free
                    )
                else
                    stickerStockItem.priceText

                stickerButton.isEnabled = true

                if (stickerButton.background != null) stickerButton.background.alpha = 255
                if (stickerStockItem.isFree) {
                    giftButton.visibility = View.GONE
                } else {
                    // Paid packs show the gift button but enable it only when canGift is true. An
                    // image alpha of 128 marks the disabled look.
                    giftButton.visibility = View.VISIBLE
                    giftButton.isEnabled = item.canGift
                    giftButton.imageAlpha = if (giftButton.isEnabled) 255 else 128
                }
            }

            // This check runs after the branches and overrides them: with the flag off, the gift
            // button is hidden in every not-added state.
            if (!FeatureManager.isEnabled(Features.Type.AB_GIFTS_FROM_KEYBOARD)) {
                giftButton.visibility = View.GONE
            }
        }
    }
}
