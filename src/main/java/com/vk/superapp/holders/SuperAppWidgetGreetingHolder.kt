/*
 * Shows a two-line greeting in which the first line can give way to the second. The first line is
 * a message picked by time: an event window in epoch seconds wins, otherwise a daily window by
 * time of day. The second line is the non-daily greeting, with today's date filled in and
 * coloured. If storage says the first line's text was already shown, the holder jumps straight to
 * the final state. Otherwise, after a delay, the first line fades out upward, the second fades in,
 * and the text is recorded as shown. cancelAnimations stops the running pair of animations.
 */
package com.vk.superapp.holders

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.extensions.addTo
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.dto.menu.widgets.SuperAppWidgetGreeting
import com.vk.dto.menu.widgets.WidgetMessage
import com.vk.superapp.SuperAppStorage
import com.vk.superapp.g.SuperAppWidgetGreetingItem
import com.dalsaza.lite.R
import io.reactivex.disposables.CompositeDisposable

class SuperAppWidgetGreetingHolder(view: View, private val storage: SuperAppStorage) : BaseItemHolder<SuperAppWidgetGreetingItem>(view),
    AnimatedHolder {

    /**
     * Works even before any animation has started, because the field may still be null.
     */
    override fun cancelAnimations() {
        disposables?.dispose()
    }

    /**
     * Replaced by a new composite on each animated bind and holds that bind's two animations.
     */
    private var disposables: CompositeDisposable? = null

    override fun onBind(item: SuperAppWidgetGreetingItem) {
        val textView1 = findView<TextView>(R.id.message_text_view_1)
        val textView2 = findView<TextView>(R.id.message_text_view_2)

        textView1.text = pickMessageText(item.data)
        textView2.text = buildGreetingText(item.data)

        // This is the end state of animateMessages: only the second line is visible, and both
        // lines are at their resting offset.
        if (storage.isGreetingShown(textView1.text.toString())) {
            textView1.alpha = 0f
            textView2.alpha = 1f
            textView1.translationY = 0f
            textView2.translationY = 0f
        } else {
            animateMessages(textView1, textView2)
        }
    }

    private fun pickMessageText(greeting: SuperAppWidgetGreeting): String {
        // Epoch seconds, to match the absolute bounds of event messages.
        val now = System.currentTimeMillis() / 1000

        // A message with large bounds is tied to absolute timestamps and takes priority
        val eventMessage = greeting.getMessages().find { it.getFrom() > 1_000_000 && now in it.getFrom()..it.getTo() }
        if (eventMessage != null) {
            return eventMessage.getText()
        }

        // Seconds since midnight, which the bounds of daily messages are compared against.
        val currentTime = TimeUtils.getTimeOfDayMillis() / 1000
        greeting.getMessages().forEach { widgetMessage ->
                if (widgetMessage.isDaily() && isMessageActive(currentTime, widgetMessage)) {
                    return widgetMessage.getText()
                }
        }

        return ""
    }

    /**
     * The range includes its start and excludes its end. For a normal range of 21600..43200, 30000
     * is active and 43200 is not. For a wrapping range of 79200..21600, both 82800 and 10800 are
     * active. Equal bounds take the wrapping branch, which is true for every time of day.
     */
    private fun isMessageActive(timeOfDay: Long, widgetMessage: WidgetMessage): Boolean {
        // A range whose start is not before its end wraps around midnight
        return if (widgetMessage.getFrom() < widgetMessage.getTo()) {
            timeOfDay >= widgetMessage.getFrom() && timeOfDay < widgetMessage.getTo()
        } else {
            timeOfDay >= widgetMessage.getFrom() || timeOfDay < widgetMessage.getTo()
        }
    }

    private fun buildGreetingText(greeting: SuperAppWidgetGreeting): SpannableString {
        val greetingText = greeting.getMessages().find { !it.isDaily() }?.getText()
        val formattedDate = TimeUtils.formatDate((System.currentTimeMillis() / 1000).toInt(), false, true)
        // The placeholder is replaced by a space plus the date. With no non-daily message, the
        // text is empty.
        val text = greetingText?.replace("{date}", " $formattedDate") ?: ""
        val ss = SpannableString(text)
        // Points at the space placed before the date; when there is no date placeholder, this
        // is negative and skipped.
        val dateStart = greetingText?.indexOf("{date}") ?: -1
        if (dateStart >= 0) {
            // Colours the space and the date together. For "Hi{date}" with a date of length 5,
            // dateStart is 2, the span is 2..8, and the text "Hi" plus " " plus the date is 8
            // characters long. Only the first placeholder is coloured.
            ss.setSpan(
                ForegroundColorSpan(VKThemeHelper.resolveColor(R.attr.header_close_icon_background)),
                dateStart,
                dateStart + formattedDate.length + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return ss
    }

    private fun animateMessages(firstTextView: TextView, secondTextView: TextView) {
        firstTextView.alpha = 1f
        secondTextView.alpha = 0f
        firstTextView.translationY = 0f
        // Starts 15dp lower so that it slides up to 0 as it fades in.
        secondTextView.translationY = Screen.dp(15).toFloat()

        disposables = CompositeDisposable()

        // Both animations wait 3000 ms and run for 150 ms, so the swap happens together. The first
        // line rises to -15dp, and its end action stores the text so later binds skip the
        // animation.
        val firstAnim = firstTextView.animate()
            .setStartDelay(3000)
            .alpha(0f)
            .setDuration(150)
            .translationY(Screen.dp(-15).toFloat())
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { storage.markGreetingShown(firstTextView.text.toString()) }

        // Registered with the composite that cancelAnimations disposes.
        firstAnim.addTo(disposables!!)

        val secondAnim = secondTextView.animate()
            .setStartDelay(3000)
            .alpha(1f)
            .setDuration(150)
            .translationY(0f)
            .setInterpolator(AccelerateInterpolator())

        secondAnim.addTo(disposables!!)
    }
}
