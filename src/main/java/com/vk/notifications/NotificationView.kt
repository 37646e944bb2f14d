/*
 * Lays out one notification row: a 48 dp picture, a column with the header, text and buttons that
 * takes the width left over, and a 32 dp menu label. Setting item rebinds every part. A tap on the
 * row hands the item's own action to NotificationClickHandler. The menu label hands it a "menu"
 * action. Each button gets a ButtonClickListener with its index. The companion builds the
 * shortened text and prefetches pictures for rows not yet shown.
 */
package com.vk.notifications

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.ExpandTextSpan
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.notifications.NotificationAction
import com.vk.dto.notifications.NotificationItem
import com.vk.imageloader.VKImageLoader
import com.vk.imageloader.view.VKImageView
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/**
 * One notification: the sender's picture, the header, the text (cut, with "more", until expanded)
 * and its buttons; a tap does its action, the "..." shows its menu.
 */
@SuppressLint("ViewConstructor")
class NotificationView(val container: NotificationsContainer, context: Context) : LinearLayout(context) {
    private val image = VKImageView(context)
    private val header = TextView(context)
    private val text = TextView(context)
    private val buttons = LinearLayout(context)
    private val menu = TextView(context)

    /**
     * A null item leaves the views showing whatever they last showed, since bind runs only for a
     * value.
     */
    var item: NotificationItem? = null
        set(value) {
            field = value
            value?.let(::bind)
        }

    init {
        orientation = HORIZONTAL
        setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8))
        addView(image, LayoutParams(Screen.dp(48), Screen.dp(48)))
        val column = LinearLayout(context).apply { orientation = VERTICAL }
        column.addView(header)
        column.addView(text)
        column.addView(buttons)
        // Width 0 with weight 1 gives the column all the width the picture and the menu label
        // leave.
        addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = Screen.dp(12) })
        menu.text = "⋯"
        addView(menu, LayoutParams(Screen.dp(32), LayoutParams.WRAP_CONTENT))
        // Lets clickable spans in the text, such as the "more" span, take taps.
        text.movementMethod = LinkMovementMethod.getInstance()
        // The item is read at tap time, so a reused view acts on the notification it now shows; an
        // unbound view ignores taps.
        setOnClickListener { item?.let { NotificationClickHandler.handle(context, it, it.action, container, this) } }
        menu.setOnClickListener { item?.let { NotificationClickHandler.handle(context, it, NotificationAction("menu", null, null), container, this) } }
    }

    private fun bind(item: NotificationItem) {
        image.load(item.imageUrl)
        header.text = SpannableStringBuilder(item.header).apply { setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        text.text = buildText(item)
        text.visibility = if (item.text.isEmpty()) GONE else VISIBLE
        // The menu sheet is built from item.actions, so the label is hidden when there are none.
        menu.visibility = if (item.actions == null) GONE else VISIBLE
        // Clears the previous item's buttons before the new ones are added.
        buttons.removeAllViews()
        item.buttons.orEmpty().forEachIndexed { index, button ->
            val view = TextView(context).apply {
                this.text = button.title
                setTextColor(context.getColor(R.color.accent))
                setPadding(0, Screen.dp(4), Screen.dp(16), Screen.dp(4))
            }
            // The index is the button's place in item.buttons.
            view.setOnClickListener(ButtonClickListener(index, view, this, context)::invoke)
            buttons.addView(view)
        }
    }

    /** Counts a tap on one of its parts. */
    fun logClick(target: String) {
        VkTracker.trackEvent(Event.builder().setName("notification_click").addParam("target", target).addParam("id", item?.id.orEmpty()).build())
    }

    companion object {
        private const val MAX_LENGTH = 150

        /** The text as it shows: cut with a "more" (an ExpandTextSpan) while long and not expanded. */
        fun buildText(notification: NotificationItem): CharSequence {
            val text = notification.text
            // Example: 150 characters or fewer show whole; 200 characters show the first 150 plus
            // "… more", 156 in all, with the span over the 6 added characters.
            if (notification.isExpanded || text.length <= MAX_LENGTH) return text
            val more = "… more"
            return SpannableStringBuilder(text.substring(0, MAX_LENGTH)).append(more).apply {
                setSpan(ExpandTextSpan(), length - more.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /** Fetches the notification's picture ahead of its showing. */
        fun preload(notification: NotificationItem?) {
            // A null notification, or one with no picture URL, fetches nothing.
            notification?.imageUrl?.let { VKImageLoader.prefetch(it) }
        }
    }
}
