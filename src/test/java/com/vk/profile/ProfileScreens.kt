package com.vk.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The visible texts under the view, in order. */
internal fun View.texts(): List<String> = if (visibility != View.VISIBLE) emptyList() else when (this) {
    is TextView -> listOf(text.toString().trim()).filter(String::isNotEmpty)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Lays the view out on a phone's screen. */
internal fun View.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

/** A tap, not a slip: the clicks counted for isFastClick are out of the way (the clock restarts with each test). */
internal fun allowClick() = Class.forName("com.vk.extensions.ViewExtKt").getDeclaredField("lastClick").apply { isAccessible = true }
    .setLong(null, android.os.SystemClock.elapsedRealtime() - 1000)

/** Taps the shown view with the text, through its clickable ancestor. */
internal fun View.click(text: String) {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    var target = found.first { it.isShown }
    while (!target.isClickable) target = target.parent as View
    target.performClick()
}
