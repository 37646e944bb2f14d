package com.vk.stickers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.vk.dto.stickers.StickerItem

/**
 * The popup of a held sticker: it follows the finger from sticker to sticker, and when the finger
 * is lifted it stays with the menu that the checker allows for the sticker.
 */
class StickerLongtapWindow(context: Context, private val checker: StickerChecker) {
    private val view = StickerLongtapView(context)
    private val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)

    fun setMenuListener(listener: StickerLongtapView.MenuListener) {
        view.menuListener = listener
    }

    /** Shows stickers[position]; gifts are offered for the packs among availablePacks. */
    fun show(stickers: List<StickerItem>, position: Int, availablePacks: List<Int> = emptyList(), view: View? = null) {
        val sticker = stickers.getOrNull(position) ?: return
        this.view.bind(sticker, checker.isAllowed(sticker), !checker.isHidden(sticker), checker.isAllowedFor(sticker, availablePacks))
        this.view.setMenuVisible(false)
        if (!popup.isShowing && view != null) popup.showAtLocation(view.rootView, Gravity.CENTER, 0, 0)
    }

    /** The finger is lifted: the menu stays for a choice. */
    fun release() = view.setMenuVisible(true)

    fun dismiss(animated: Boolean = true) {
        popup.animationStyle = if (animated) android.R.style.Animation_Dialog else 0
        popup.update()
        popup.dismiss()
    }

    /** Closes the popup at once, without the menu. */
    fun cancel() = dismiss(false)
}
