package com.vk.core.ui.themes

import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.vk.core.util.AppContextHolder

/** The app theme's colours, looked up by attribute. */
object VKThemeHelper {
    @JvmStatic
    fun getCurrentTheme() = VKTheme.VKAPP_MILK_LIGHT

    /** Only the light theme is in the app. */
    @JvmStatic
    fun isDarkTheme() = getCurrentTheme() != VKTheme.VKAPP_MILK_LIGHT

    @JvmStatic
    fun isLightTheme() = !isDarkTheme()

    /** The navigation bar takes the theme's header colour (a dark theme's). */
    @JvmStatic
    fun hasThemedNavigationBar() = isDarkTheme()

    /** Tells the themes apart: it changes when the theme does. */
    @JvmStatic
    fun themeId() = getCurrentTheme().themeRes

    /** The maps' style in this theme: their own in a light one, lightness inverted in a dark one. */
    fun mapStyle() = if (isDarkTheme()) com.google.android.gms.maps.model.MapStyleOptions("[{\"stylers\":[{\"invert_lightness\":true}]}]") else null

    /** The application's context in the app theme. */
    @JvmStatic
    fun themedContext(): android.content.Context = androidx.appcompat.view.ContextThemeWrapper(AppContextHolder.context, com.dalsaza.lite.R.style.AppTheme)

    @JvmStatic
    fun resolveColor(@AttrRes attr: Int): Int {
        val value = TypedValue()
        val context = themedContext()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** The colour of a colour resource in the app theme. */
    @JvmStatic
    fun themeColor(@androidx.annotation.ColorRes color: Int): Int = ContextCompat.getColor(themedContext(), color)

    /** A drawable resource in the app theme. */
    @JvmStatic
    fun getThemedDrawable(@androidx.annotation.DrawableRes drawable: Int) = ContextCompat.getDrawable(themedContext(), drawable)

    /** A drawable resource tinted with the theme's colour of attr. */
    @JvmStatic
    fun getTintedDrawable(@androidx.annotation.DrawableRes drawable: Int, @AttrRes attr: Int) = getThemedDrawable(drawable)?.mutate()?.apply { setTint(resolveColor(attr)) }

    /** Gives the menu item the drawable, tinted with the theme's colour of attr. */
    @JvmStatic
    fun setTintedIcon(item: android.view.MenuItem, @androidx.annotation.DrawableRes drawable: Int, @AttrRes attr: Int) {
        item.icon = getThemedDrawable(drawable)?.mutate()?.apply { setTint(resolveColor(attr)) }
    }

    /** The colour resource that the theme gives attr. */
    @JvmStatic
    fun resolveColorRes(@AttrRes attr: Int): Int {
        val value = TypedValue()
        themedContext().theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }

    /** Paints the view's background in the theme's colour of attr. */
    @JvmStatic
    fun applyBackgroundAttr(view: android.view.View, @AttrRes attr: Int) = view.setBackgroundColor(resolveColor(attr))

    /** Paints the activity's window in the theme's background colour. */
    @JvmStatic
    fun applyTheme(activity: android.app.Activity) = setWindowColor(activity.window, resolveColor(android.R.attr.colorBackground))

    /** Paints the window's background in color. */
    @JvmStatic
    fun setWindowColor(window: android.view.Window, color: Int) = window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color))
}
