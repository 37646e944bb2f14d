/*
 * Binds a holiday widget made of a header, an optional action button, an icon and a cover. A
 * header click passes the holiday's URL to the supplied click listener. A button click opens the
 * URL of the button's action, but only when that action opens a URL. The icon and cover load at
 * 24dp and 56dp widths when present and otherwise fall back to built-in drawables. Each branch
 * resets the view state the other branch sets, because the holder is reused.
 */
package com.vk.superapp.holders

import android.view.View
import android.widget.TextView
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.links.LinkProcessor
import com.vk.core.util.Screen
import com.vk.core.util.getDrawableCompat
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.menu.widgets.WidgetButton
import com.vk.extensions.hide
import com.vk.extensions.setTint
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppWidgetHolidayItem
import com.dalsaza.lite.R

class SuperAppWidgetHolidayHolder(v: View, clickListener: SuperAppClickListener) : BaseItemHolder<SuperAppWidgetHolidayItem>(v) {

    private val rootView: View = findView(R.id.header)
    private val titleView: TextView = findView(R.id.title)
    private val subtitleView: TextView = findView(R.id.subtitle)
    private val actionButton: TextView = findView(R.id.button_view)
    private val iconView: VKImageView = findView(R.id.icon)
    private val coverView: VKImageView = findView(R.id.cover)

    init {
        rootView.setOnClickListener {
            // Reads the item bound when the click happens, not at construction. A holiday without
            // a URL makes the click do nothing.
            val url: String = item.holiday.getUrl() ?: return@setOnClickListener
            clickListener.onUrlClick(context, item, url, null)
        }
    }

    override fun onBind(item: SuperAppWidgetHolidayItem) {
        val holiday = item.holiday
        titleView.text = holiday.getTitle()
        subtitleView.text = holiday.getSubtitle()
        val button: WidgetButton? = holiday.getButton()

        if (button != null) {
            actionButton.text = button.getTitle()
            actionButton.setOnClickListener {
                // Reads the button again when clicked. Any action that is not an open-URL action,
                // or has no URL, is ignored.
                val openUrlAction: ActionOpenUrl? = holiday.getButton()?.getAction() as? ActionOpenUrl
                val url: String? = openUrlAction?.getUrl()
                if (url != null) {
                    LinkProcessor.open(itemView.context, url)
                }
            }
            actionButton.show()
        } else {
            actionButton.hide()
        }

        val icon = holiday.getIcon()
        // A null or empty icon falls back to the built-in birthday icon.
        if (icon != null && !icon.isEmpty()) {
            // Picks the image variant for a 24dp width. If there is none, a null URL is passed to
            // load.
            val smallSize = icon.getImageByWidth(Screen.dp(24))
            iconView.load(smallSize?.getUrl())
        } else {
            iconView.loadResource(R.drawable.super_app_bday_icon)
        }

        val cover = holiday.getCover()
        if (cover != null && !cover.isEmpty()) {
            val largeSize = cover.getImageByWidth(Screen.dp(56))
            // Clears the fallback background and tint that an earlier bind may have left on this
            // reused view.
            coverView.background = null
            coverView.clearColorFilter()
            coverView.load(largeSize?.getUrl())
        } else {
            // With no cover, a built-in background, image and tint stand in, and the next bind
            // with a real cover clears them.
            coverView.background = coverView.context.getDrawableCompat(R.drawable.holiday_cover_background)
            coverView.setImageDrawable(coverView.context.getDrawableCompat(R.drawable.holiday_cover))
            coverView.setTint(R.color.holiday_icon_background)
        }
    }
}
