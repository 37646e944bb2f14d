/*
 * Hosts a single promo controller as a full screen. PromoFragmentBuilder packs the controller, the
 * status bar flag, the back lock and the ref into the fragment arguments. onCreate reads the
 * controller back, and onCreateView lets it build into a FrameLayout with the fragment acting as
 * navigator. Configuration changes and view destruction are passed on to the controller. close()
 * finishes the screen with result -1.
 */
package com.vk.promo

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.util.Screen
import com.vk.core.util.resolveColor
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.markers.FragmentWhiteStatusBar
import com.vk.navigation.markers.FragmentWithCustomOrientation
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.vk.stat.scheme.SchemeStat

open class PromoFragment : BaseFragment(), FragmentWithoutBottomMenuBar, FragmentWithCustomOrientation, PromoNavigator,
    FragmentWhiteStatusBar {

    private var controller: PromoViewController? = null

    private val screen: SchemeStat.EventScreen
        get() {
            // When the arguments or the "ref" key are missing, the screen is NOWHERE; only "qr"
            // maps to QR_PROMO, and every other value maps to NOWHERE.
            val ref = arguments?.getString("ref") ?: return SchemeStat.EventScreen.NOWHERE
            return when (ref) {
                "qr" -> SchemeStat.EventScreen.QR_PROMO
                else -> SchemeStat.EventScreen.NOWHERE
            }
        }

    override fun getOrientation(): Int {
        // Tablets may rotate freely while phones stay portrait. The fragment must be attached,
        // because context is asserted non-null.
        return if (Screen.isTablet(context!!)) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun isWhiteStatusBar(): Boolean {
        val lightStatusBar = arguments?.getBoolean(NavigatorKeys.WHITE_STATUS_BAR) ?: false
        // A false flag defers to the interface default. A true flag still yields false on a dark
        // theme.
        if (!lightStatusBar) return super<FragmentWhiteStatusBar>.isWhiteStatusBar()
        return VKThemeHelper.isLightTheme() && lightStatusBar
    }

    override fun getStatusBarColor(): Int {
        val fullscreen = arguments?.getBoolean(NavigatorKeys.WHITE_STATUS_BAR) == true
        // The same WHITE_STATUS_BAR flag selects color 0. Otherwise the theme's clear attribute is
        // used, or 0 when there is no context.
        return if (fullscreen) 0 else context?.resolveColor(R.attr.clear) ?: 0
    }

    override fun trackScreen(screenTracking: UiTrackingScreen) {
        screenTracking.setEventScreen(screen)
    }

    override fun showController(controller: PromoViewController) {
    }

    override fun close() {
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1)
        finish()
    }

    override fun isBackLocked(): Boolean {
        // Returns false when the key is absent, although the builder stores true by default.
        return arguments?.getBoolean("promo_lock_back", false) ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (controller != null) {
            controller!!.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = arguments
        // The key must match KEY_PROMO_CONFIG, which the builder writes. Without arguments or that
        // value, controller stays null and onCreateView returns no view.
        controller = args?.getParcelable<PromoViewController>("promo_config_key")

        // Вызываем после определения контроллера
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (controller != null) {
            // The slide adds its view to the container it is given, so the screen's own frame holds it.
            return FrameLayout(inflater.context).also { controller!!.createView(inflater, it, this) }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (controller != null) {
            controller!!.onDestroyView()
        }
    }

    class PromoFragmentBuilder(
        controller: PromoViewController,
        isStandalone: Boolean,
        whiteStatusBar: Boolean = false,
        lockBack: Boolean = true,
        ref: String? = null
    ) : Navigator(PromoFragment::class.java) {

        init {
            if (isStandalone) {
                args.putBoolean(NavigatorKeys.STANDALONE, true)
            } else {
                // Screens that are not standalone get MODE 1 instead of the STANDALONE flag.
                args.putInt(NavigatorKeys.MODE, 1)
            }
            args.putParcelable(KEY_PROMO_CONFIG, controller)
            args.putBoolean(NavigatorKeys.WHITE_STATUS_BAR, whiteStatusBar)
            args.putBoolean("promo_lock_back", lockBack)
            // ref may be null; the screen property then reports NOWHERE.
            args.putString("ref", ref)
        }

        fun start(context: Context) {
            // Starts the activity from the intent that createIntent builds from these arguments.
            context.startActivity(createIntent(context))
        }
    }

    private companion object {
        private const val KEY_PROMO_CONFIG = "promo_config_key"
    }
}
