package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup

fun View.updateMarginBottom(margin: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.bottomMargin = margin
        layoutParams = it
    }
}

fun View.applyPadding(padding: Int) = setPadding(padding, padding, padding, padding)

fun View.setTopPadding(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

/** Puts the drawable at the text's end, or clears the text's drawables for null. */
fun android.widget.TextView.setCompoundDrawable(end: android.graphics.drawable.Drawable?) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, end, null)

/** A menu item of that id and title. */
fun android.widget.PopupMenu.addItem(id: Int, @androidx.annotation.StringRes title: Int): android.view.MenuItem = menu.add(0, id, id, title)

/** Puts the drawable at the text's left. */
fun android.widget.TextView.setLeftDrawable(@androidx.annotation.DrawableRes drawable: Int) = setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)

/** Puts the drawable at the text's right. */
fun android.widget.TextView.setRightDrawable(@androidx.annotation.DrawableRes drawable: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)

/** The field's text, at once and after each change, while it is observed. */
fun android.widget.TextView.textChangeEvents(): io.reactivex.Observable<CharSequence> = io.reactivex.Observable.create { emitter ->
    val watcher = object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = emitter.onNext(s)

        override fun afterTextChanged(s: android.text.Editable?) {}
    }
    emitter.onNext(text)
    addTextChangedListener(watcher)
    emitter.setCancellable { removeTextChangedListener(watcher) }
}

/** Shows the view and brings its alpha up to full over the duration. */
fun View.fadeIn(duration: Long = 300L, interpolator: android.view.animation.Interpolator? = null) {
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setInterpolator(interpolator)
}

/** Takes the view's alpha down to nothing over the duration, then hides it. */
fun View.fadeOut(duration: Long = 300L, interpolator: android.view.animation.Interpolator? = null) {
    animate().alpha(0f).setDuration(duration).setInterpolator(interpolator).withEndAction { visibility = View.GONE }
}

/** Sets the view's top margin in its parent (where it has margins). */
fun View.setMarginTop(margin: Int) {
    (layoutParams as? android.view.ViewGroup.MarginLayoutParams)?.let {
        it.topMargin = margin
        layoutParams = it
    }
}

/** Holds back a click that comes within 400 ms of the one before (isFastClick), so two taps open one dialog. */
object ClickLocker {
    fun isLocked() = com.vk.extensions.isFastClick()
}

fun clickLocker() = ClickLocker
