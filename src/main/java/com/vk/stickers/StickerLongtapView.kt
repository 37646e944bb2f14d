/*
 * Builds a vertical, centred layout with a sticker image above a row of send, favourite and gift
 * buttons. bind sets the current sticker and which buttons show, and setMenuVisible shows or hides
 * the whole row. Each button, and a tap anywhere else on the layout, reports to menuListener, so a
 * caller must set the listener and bind a sticker before taps have any effect.
 */
package com.vk.stickers

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import com.vk.core.util.Screen
import com.vk.dto.stickers.StickerItem
import com.vk.extensions.setVisible
import com.vk.stickers.views.VKStickerImageView

/** A held sticker shown large, with its menu (send, favourite, gift) once the finger is lifted. */
class StickerLongtapView(context: Context) : LinearLayout(context) {
    interface MenuListener {
        fun onClose()

        fun onStickerClicked(stickerId: Int)

        fun onLiked(item: StickerItem)

        fun onGiftClicked(stickerId: Int)
    }

    private val image = VKStickerImageView(context)
    private val menu = LinearLayout(context).apply { gravity = Gravity.CENTER }
    private val send = Button(context).apply { setText(R.string.sticker_send) }
    private val fave = Button(context).apply { setText(R.string.sticker_fave) }
    private val gift = Button(context).apply { setText(R.string.sticker_gift) }
    private var sticker: StickerItem? = null
    var menuListener: MenuListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 256 / 2 makes the image 128 dp square, while bind loads the picture at the full 256
        // size.
        addView(image, LayoutParams(Screen.dp(StickersConfig.STICKER_SIZE / 2), Screen.dp(StickersConfig.STICKER_SIZE / 2)))
        listOf(send, fave, gift).forEach(menu::addView)
        addView(menu)
        setMenuVisible(false)
        // The buttons handle their own taps, so this one fires only for taps outside them.
        setOnClickListener { menuListener?.onClose() }
        // A tap before any bind finds sticker null and is dropped.
        send.setOnClickListener { sticker?.let { menuListener?.onStickerClicked(it.id) } }
        fave.setOnClickListener { sticker?.let { menuListener?.onLiked(it) } }
        gift.setOnClickListener { sticker?.let { menuListener?.onGiftClicked(it.id) } }
    }

    fun bind(sticker: StickerItem, canSend: Boolean, canFave: Boolean, canGift: Boolean) {
        this.sticker = sticker
        image.load(sticker.getImageUrl(StickersConfig.STICKER_SIZE))
        send.setVisible(canSend)
        fave.setVisible(canFave)
        gift.setVisible(canGift)
    }

    fun setMenuVisible(visible: Boolean) = menu.setVisible(visible)
}
