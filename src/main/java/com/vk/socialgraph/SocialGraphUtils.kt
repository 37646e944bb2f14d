/*
 * Maps each ServiceType to the screen ids, stat ids, localized texts, drawables and name strings
 * that the social graph flow needs, and toggles light system-bar flags on views and windows. The
 * mapping functions are separate exhaustive when expressions over ServiceType, so adding an enum
 * constant fails to compile until each of them is updated. The bar helpers all end in
 * setSystemUiFlag, which changes one bit of a view's systemUiVisibility and keeps the other bits.
 * setStatusBarLight first finds an activity window and then hands off to setWindowStatusBarLight.
 */
package com.vk.socialgraph

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.vk.core.util.OsUtil

object SocialGraphUtils {

    /**
     * Fixed order of screens. AVATAR has no ServiceType counterpart, so it appears here but
     * getScreen can never return it.
     */
    private val screens = listOf(
        SocialGraphStrategy.Screen.FACEBOOK,
        SocialGraphStrategy.Screen.TWITTER,
        SocialGraphStrategy.Screen.OK,
        SocialGraphStrategy.Screen.GMAIL,
        SocialGraphStrategy.Screen.CONTACTS,
        SocialGraphStrategy.Screen.AVATAR
    )

    fun getScreens(): List<SocialGraphStrategy.Screen> {
        // Returns the same read-only list instance on every call.
        return screens
    }

    private fun setSystemUiFlag(view: View, flag: Int, enable: Boolean) {
        val vis = view.systemUiVisibility
        // Sets or clears only the bits of flag. For example, vis 0x2010 with flag 0x10 and enable
        // false gives 0x2010 and inv(0x10) = 0x2000.
        val new = if (enable) vis or flag else vis and flag.inv()
        view.systemUiVisibility = new
    }

    // Toggles the light navigation bar flag on the window of the view's activity
    fun setStatusBarLight(view: View?, light: Boolean) {
        if (OsUtil.isAtLeastO() && view != null) {
            // Checks the view's context itself, then one ContextWrapper level down. A context
            // wrapped twice yields null, and nothing changes.
            val activity = (view.context as? Activity) ?: (view.context as? ContextWrapper)?.baseContext as? Activity
            activity?.window?.let {
                setWindowStatusBarLight(it, light)
            }
        }
    }

    // Toggles the light navigation bar flag on the window's decor view
    fun setWindowStatusBarLight(window: Window?, light: Boolean) {
        // Does nothing for a null window or when OsUtil.isAtLeastO() is false.
        if (OsUtil.isAtLeastO() && window != null) {
            setSystemUiFlag(window.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light)
        }
    }

    /**
     * Unlike the two functions above, this sets the light status bar flag directly on the given
     * view rather than on a window decor view. It is gated by OsUtil.isAtLeastM() instead.
     */
    fun setStatusBarLightFlag(view: View?, light: Boolean) {
        if (OsUtil.isAtLeastM() && view != null) {
            setSystemUiFlag(view, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light)
        }
    }

    /**
     * Threshold on relative luminance in the range 0..1. White 0xFFFFFFFF gives 1.0 and counts as
     * light; mid gray 0xFF808080 gives about 0.22 and counts as dark.
     */
    fun isLightColor(@ColorInt color: Int): Boolean =
        ColorUtils.calculateLuminance(color) >= 0.5

    /**
     * Only a ColorDrawable background is inspected. A null view, a missing background or any other
     * drawable type falls back to true.
     */
    fun isLightBackground(view: View?): Boolean {
        val color = (view?.background as? ColorDrawable)?.color
        return if (color != null) {
            SocialGraphUtils.isLightColor(color)
        } else true
    }

    /**
     * Exhaustive when without an else branch, and no ServiceType maps to AVATAR.
     */
    fun getScreen(type: ServiceType): SocialGraphStrategy.Screen {
        return when(type) {
            ServiceType.FACEBOOK -> SocialGraphStrategy.Screen.FACEBOOK
            ServiceType.TWITTER -> SocialGraphStrategy.Screen.TWITTER
            ServiceType.OK -> SocialGraphStrategy.Screen.OK
            ServiceType.GMAIL -> SocialGraphStrategy.Screen.GMAIL
            ServiceType.CONTACTS -> SocialGraphStrategy.Screen.CONTACTS
        }
    }

    /**
     * Same shape as getScreen but targets the stat sender's own Screen enum, so the two mappings
     * must be kept in step by hand.
     */
    fun getStatScreen(type: ServiceType): SocialStatSender.Screen {
        return when(type) {
            ServiceType.FACEBOOK -> SocialStatSender.Screen.FACEBOOK
            ServiceType.TWITTER -> SocialStatSender.Screen.TWITTER
            ServiceType.OK -> SocialStatSender.Screen.OK
            ServiceType.GMAIL -> SocialStatSender.Screen.GMAIL
            ServiceType.CONTACTS -> SocialStatSender.Screen.CONTACTS
        }
    }

    /**
     * OK uses the full odnoklassniki name here, while the find-friends and friends texts use the
     * short form. CONTACTS uses a dedicated string that takes no service argument.
     */
    fun getLogInText(context: Context, type: ServiceType): String {
        return when(type) {
            ServiceType.FACEBOOK -> context.getString(R.string.social_graph_log_in_via, context.getString(R.string.social_graph_facebook))
            ServiceType.TWITTER -> context.getString(R.string.social_graph_log_in_via, context.getString(R.string.social_graph_twitter))
            ServiceType.OK -> context.getString(R.string.social_graph_log_in_via, context.getString(R.string.social_graph_odnoklassniki))
            ServiceType.GMAIL -> context.getString(R.string.social_graph_log_in_via, context.getString(R.string.social_graph_gplus))
            ServiceType.CONTACTS -> context.getString(R.string.social_graph_log_in_via_contacts)
        }
    }

    @DrawableRes
    fun getLogoRes(context: Context, type: ServiceType): Int {
        return when(type) {
            ServiceType.FACEBOOK -> R.drawable.ic_logo_circle_facebook_48
            ServiceType.TWITTER -> R.drawable.ic_logo_circle_twitter_48
            ServiceType.OK -> R.drawable.ic_logo_circle_ok_48
            ServiceType.GMAIL -> R.drawable.ic_logo_circle_google_48
            ServiceType.CONTACTS -> R.drawable.ic_logo_circle_phone_48
        }
    }

    /**
     * Returns null for CONTACTS, so callers must handle a missing small logo.
     */
    @DrawableRes
    fun getSmallLogoRes(context: Context, type: ServiceType) : Int? {
        return when(type) {
            ServiceType.FACEBOOK -> R.drawable.ic_logo_facebook_28
            ServiceType.TWITTER -> R.drawable.ic_logo_twitter_28
            ServiceType.OK -> R.drawable.ic_logo_ok_28
            ServiceType.GMAIL -> R.drawable.ic_logo_google_28
            ServiceType.CONTACTS -> null
        }
    }

    /**
     * Each network service fills one shared format string with its display name. Only CONTACTS has
     * a separate whole string.
     */
    fun getFindFriendsText(context: Context, type: ServiceType): String {
        return when(type) {
            ServiceType.FACEBOOK -> context.getString(R.string.social_graph_find_friends_from, context.getString(R.string.social_graph_facebook))
            ServiceType.TWITTER -> context.getString(R.string.social_graph_find_friends_from, context.getString(R.string.social_graph_twitter))
            ServiceType.OK -> context.getString(R.string.social_graph_find_friends_from, context.getString(R.string.social_graph_odnoklassniki_short))
            ServiceType.GMAIL -> context.getString(R.string.social_graph_find_friends_from, context.getString(R.string.social_graph_gplus))
            ServiceType.CONTACTS -> context.getString(R.string.social_graph_find_friends_from_contacts)
        }
    }

    fun getFriendsText(context: Context, type: ServiceType): String {
        return when(type) {
            ServiceType.FACEBOOK -> context.getString(R.string.social_graph_friends_from, context.getString(R.string.social_graph_facebook))
            ServiceType.TWITTER -> context.getString(R.string.social_graph_friends_from, context.getString(R.string.social_graph_twitter))
            ServiceType.OK -> context.getString(R.string.social_graph_friends_from, context.getString(R.string.social_graph_odnoklassniki_short))
            ServiceType.GMAIL -> context.getString(R.string.social_graph_friends_from, context.getString(R.string.social_graph_gplus))
            ServiceType.CONTACTS -> context.getString(R.string.social_graph_friends_from_contacts)
        }
    }

    /**
     * Fixed lowercase identifiers that are not localized. GMAIL yields "google" and CONTACTS
     * yields "phone", which differ from the enum names.
     */
    fun getServiceName(type: ServiceType): String {
        return when(type) {
            ServiceType.FACEBOOK -> "facebook"
            ServiceType.TWITTER -> "twitter"
            ServiceType.OK -> "odnoklassniki"
            ServiceType.GMAIL -> "google"
            ServiceType.CONTACTS -> "phone"
        }
    }

    /**
     * The four network services share the add-friend icon; only CONTACTS gets the calls icon.
     */
    @DrawableRes
    fun getActionIconRes(context: Context, type: ServiceType) : Int {
        return when(type) {
            ServiceType.FACEBOOK,
            ServiceType.TWITTER,
            ServiceType.OK,
            ServiceType.GMAIL -> R.drawable.add_friend_outline_96
            ServiceType.CONTACTS -> R.drawable.calls_outline_96
        }
    }

    /**
     * Five services, each handled by every when above. There is no AVATAR constant.
     */
    enum class ServiceType {
        FACEBOOK, TWITTER, OK, GMAIL, CONTACTS
    }
}
