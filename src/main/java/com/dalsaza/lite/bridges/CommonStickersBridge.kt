package com.dalsaza.lite.bridges

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.stickers.StickerManagerFragment
import com.vk.api.sdk.utils.VKUtils
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Dismissable
import com.vk.stickers.bridge.StickersBridge

/** Implements StickersBridge: the app's sticker settings and the keyboard's first-sticker hint. */
object CommonStickersBridge : StickersBridge {
    private const val STORE_PACKAGE = "com.android.vending"
    private const val HINT_SHOWN = "stickers_preview_hint_shown"

    override val settings = object : StickersBridge.Settings {
        /** In-app priced packs are bought through the app store, so they can't be where its app is missing. */
        override val isInappRestricted get() = !VKUtils.isAppInstalled(AppContextHolder.context, STORE_PACKAGE)
    }

    private val hints = object : StickersBridge.Hints {
        override fun isEnabled() = !Preference.getDefault().getBoolean(HINT_SHOWN, false)

        /** Shows the hint below the sticker once; later calls to isEnabled say no. */
        override fun show(activity: Activity, anchor: Rect): Dismissable {
            Preference.getDefault().edit().putBoolean(HINT_SHOWN, true).apply()
            val text = TextView(activity).apply { setText(R.string.stickers_preview_hint) }
            val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popup.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, anchor.left, anchor.bottom)
            return object : Dismissable {
                override fun dismiss() = popup.dismiss()
            }
        }
    }

    override fun getHints() = hints

    override fun openStickerManager(context: Context) = StickerManagerFragment.Builder(StickerManagerFragment::class.java).open(context)
}
