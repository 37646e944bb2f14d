/*
 * Manages two sticker pickers for the story message input and passes every pick to Host. The first
 * is a suggestion popup built eagerly in init and bound to editText and the window. The second is
 * a KeyboardPopup holding a StickersView, built lazily on the first show or toggleKeyboard and
 * then reused. The two report different analyticsPath and source values. The keyboard's emoji and
 * backspace actions edit editText directly, and the delegate listens to its own popup so it can
 * switch emojiButton's icon.
 */
package com.vk.stories.message

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import com.vk.core.vc.KeyboardController
import com.vk.dto.stickers.ProductReferrers
import com.vk.dto.stickers.StickerItem
import com.vk.stickers.AnchorViewProvider
import com.vk.stickers.AutoSuggestStickersPopupWindow
import com.vk.stickers.StickersView
import com.vk.stickers.keyboard.KeyboardPopup

internal class StorySendMessageKeyboardDelegate(
    private val activity: Activity,
    private val window: Window,
    private val anchorView: View,
    private val editText: EditText,
    private val emojiButton: ImageView,
    private val host: Host
) : KeyboardPopup.KeyboardPopupListener {

    /**
     * Created once in init and never reassigned; after hideSuggestions destroys it, nothing
     * rebuilds it.
     */
    private val suggestPopup: AutoSuggestStickersPopupWindow

    /**
     * Assigned only in getOrCreatePopup, so the listener code that uses it runs only after the
     * popup has been built.
     */
    private lateinit var stickersView: StickersView
    /**
     * Cached keyboard popup. It is null until the first show or toggleKeyboard.
     */
    private var popup: KeyboardPopup? = null

    init {
        suggestPopup =
            AutoSuggestStickersPopupWindow(activity,
                                           editText,
                                           editText,
                                           object : StickersView.StickerSelectionListener {
                                               override fun onStickerSelected(
                                                   position: Int,
                                                   stickerItem: StickerItem,
                                                   analyticsPath: String?
                                               ) {
                                                   // The product id is the second part of a path that
                                                   // has exactly one underscore, so "a_b" gives "b".
                                                   // Any other split gives "", and a null path gives
                                                   // null, which is then replaced by "" below.
                                                   val productId = analyticsPath?.split("_")
                                                       ?.let { if (it.size == 2) it[1] else "" }
                                                   host.onStickerSelected(
                                                       position = position,
                                                       stickerItem = stickerItem,
                                                       analyticsPath = ProductReferrers.fromSource(productId ?: ""),
                                                       source = "suggestion"
                                                   )
                                               }
                                           })
        suggestPopup.setWindow(window)
        suggestPopup.setAnchorOffset(0F)
    }

    interface Host {
        /**
         * Returns at most one id; the keyboard listener wraps it in a list of zero or one element.
         */
        fun getSelectedStickerId(): Int?
        fun onStickerSelected(
            position: Int,
            stickerItem: StickerItem,
            analyticsPath: String?,
            source: String,
            extra: String? = null
        )
    }

    internal fun show() {
        getOrCreatePopup().show()
    }

    private fun getOrCreatePopup(): KeyboardPopup {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val popup = popup
        if (popup != null) {
            return popup
        }
        stickersView = StickersView(activity)
        stickersView.setListener(object : StickersView.StickerSelectionListener {
            override fun getSelectedStickerIds(): List<Int> =
                host.getSelectedStickerId()?.let { listOf(it) } ?: emptyList()

            override fun onStickerSelected(
                position: Int,
                stickerItem: StickerItem?,
                analyticsPath: String?
            ) {
                // Null sticker items are ignored. Keyboard picks use the fixed referrer
                // "story_keyboard" instead of the analyticsPath argument.
                stickerItem?.let {
                    host.onStickerSelected(
                        position,
                        stickerItem,
                        "story_keyboard",
                        "keyboard"
                    )
                }
            }

            override fun onEmojiSelected(str: String?) {
                // StickersView is notified first, and then the emoji is appended at the end of the
                // text, not at the cursor.
                stickersView.onEmojiPicked()
                editText.append(str)
            }

            override fun onBackspace() {
                // Only a key-down DEL event is sent, so editText handles the deletion the same way
                // as a hardware backspace.
                editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }
        })
        stickersView.setAnchorViewProvider(
            object : AnchorViewProvider {
                override fun getAnchorView(): View {
                    // The stickers view takes the window's decor view as its anchor, not
                    // anchorView.
                    return window.decorView
                }
            }
        )
        return KeyboardPopup(activity, anchorView, stickersView, window).apply {
            setListener(this@StorySendMessageKeyboardDelegate)
            setToggleButton(emojiButton)
            // The popup is cached inside apply, before it is returned, so later calls reuse this
            // instance.
            this@StorySendMessageKeyboardDelegate.popup = this
            setAttachToKeyboard(true)
        }
    }

    override fun onPopupDismissed(popup: KeyboardPopup) {
        emojiButton.setImageResource(R.drawable.ic_emoji_24)
    }

    /**
     * The keyboard icon is set on every visibility change, whatever the value of show. Only
     * onPopupDismissed puts the emoji icon back.
     */
    override fun onPopupVisibilityChanged(show: Boolean, popup: KeyboardPopup) {
        emojiButton.setImageResource(R.drawable.vk_msg_ic_keyboard_outline_24)
    }

    fun hideSuggestions() {
        suggestPopup.destroy()
    }

    fun toggleKeyboard() {
        val popup = getOrCreatePopup()
        // If the popup isn't showing it calls open(). If it is showing and the soft keyboard is
        // visible it calls show(). If it is showing and the keyboard is hidden, nothing happens.
        when {
            !popup.isShowing() -> popup.open()
            KeyboardController.instance.isKeyboardVisible() -> popup.show()
        }
    }
}
