package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity the context is, or wraps; null for the application's context. */
fun Context.toActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.toActivity()
    else -> null
}

/** The colour that this context's theme gives attr. */
fun Context.resolveColor(@androidx.annotation.AttrRes attr: Int): Int {
    val value = android.util.TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) androidx.core.content.ContextCompat.getColor(this, value.resourceId) else value.data
}

fun Context.inflater(): android.view.LayoutInflater = android.view.LayoutInflater.from(this)

fun Context.getDrawableCompat(@androidx.annotation.DrawableRes drawable: Int) = androidx.core.content.ContextCompat.getDrawable(this, drawable)

fun Context.getColorCompat(@androidx.annotation.ColorRes color: Int) = androidx.core.content.ContextCompat.getColor(this, color)

/** The drawable tinted with the colour. */
fun Context.getTintedDrawable(@androidx.annotation.DrawableRes drawable: Int, @androidx.annotation.ColorRes color: Int) =
    getDrawableCompat(drawable)?.mutate()?.apply { setTint(getColorCompat(color)) }

/** Starts the activity, or tells error why none could start. */
fun Context.startActivitySafe(intent: android.content.Intent, error: io.reactivex.functions.Consumer<Throwable>) {
    try {
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        error.accept(e)
    }
}

/** The plural of id for count, with count in it. */
fun Context.pluralString(@androidx.annotation.PluralsRes id: Int, count: Int): String = resources.getQuantityString(id, count, count)
