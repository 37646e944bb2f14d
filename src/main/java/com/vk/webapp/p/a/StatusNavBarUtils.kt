package com.vk.webapp.p.a

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.vk.core.ui.themes.VKThemeHelper

object StatusNavBarUtils {

    /**
     * @param view вью у которой необходимо добавить SYSTEM_UI_FLAG_LIGHT_STATUS_BAR/SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
     * @param flag SYSTEM_UI_FLAG_LIGHT_STATUS_BAR/SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
     */
    private fun setSystemUiFlag(view: View, flag: Int) {
        // Adds the bit only when it is absent, so the + acts as a bitwise OR and never carries
        // into other bits.
        if (view.systemUiVisibility and flag == 0) {
            view.systemUiVisibility = view.systemUiVisibility + flag
        }
    }

    /**
     * @param view вью у которой необходимо убрать SYSTEM_UI_FLAG_LIGHT_STATUS_BAR/SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
     * @param flag SYSTEM_UI_FLAG_LIGHT_STATUS_BAR/SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
     */
    private fun clearSystemUiFlag(view: View, flag: Int) {
        if (view.systemUiVisibility and flag != 0) {
            view.systemUiVisibility = view.systemUiVisibility - flag
        } else {
            // Флаг уже снят: всё равно изменяем systemUiVisibility туда и обратно
            view.systemUiVisibility = view.systemUiVisibility + 1
            view.systemUiVisibility = view.systemUiVisibility - 1
        }
    }

    /**
     * Возвращает цвет status бара
     * @param activity Активити которому привязан статус бар
     * @return Цвет status бара
     */
    fun getStatusBarColor(activity: Activity?): Int? {
        return activity?.window?.statusBarColor
    }

    /**
     * Установка цвета статус бара
     * @param activity Активити которому привязан статус бар
     * @param color цвет статус бара
     */
    fun setStatusBarColor(activity: Activity?, @ColorInt color: Int) {
        activity?.window?.let {
            // The bar colour takes effect only while the window draws system bar backgrounds.
            if (it.attributes.flags and WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS == 0) {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }

            it.statusBarColor = color
        }
    }

    /**
     * Изменение цвета nav bar
     * @param activity Активити которому привязан navbar
     * @param color цвет nav bar
     * @param forceLightIcons true - выставить SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
     *                        по умолчанию определяется по яркости цвета
     */
    fun setNavBarColor(activity: Activity, @ColorInt color: Int, forceLightIcons: Boolean = Luminance.isLightColor(color)) {
        activity.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Below API 27, neither the icon flag nor the navigation colour is applied; only the
            // window flags change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                if (forceLightIcons) {
                    setSystemUiFlag(it.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                } else {
                    clearSystemUiFlag(it.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                }
                it.navigationBarColor = color
            }
        }
    }

    /**
     * @param view    вью, у которого необходимо изменить иконки status bar
     * @param isLight true - выставить SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false - снять его
     */
    fun setLightStatusIcons(view: View?, isLight: Boolean) {
        view?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // In dark theme the status icon flag is left as it is.
                if (!VKThemeHelper.isDarkTheme()) {
                    systemUiVisibility = if (isLight) {
                        systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        }
    }

    fun refreshWindow(activity: Activity) {
        activity.window?.let {
            val decorView = it.decorView
            // The decor view is removed and added again with the current attributes, so the window
            // is rebuilt with the new flags.
            activity.windowManager.removeViewImmediate(decorView)
            activity.windowManager.addView(decorView, it.attributes)
        }
    }

    private object Luminance {

        /**
         * Относительная яркость цвета
         */
        private fun luminance(red: Int, green: Int, blue: Int): Float {
            // Relative luminance on sRGB weights, without linearising. White gives 1.0; pure green
            // gives 0.7152.
            return red / 255f * 0.2126f + green / 255f * 0.7152f + blue / 255f * 0.0722f
        }

        private fun luminanceOf(@ColorInt color: Int): Float {
            return luminance(
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
            )
        }

        fun isLightColor(@ColorInt color: Int): Boolean {
            // Strictly greater than 0.75, so pure green (0.7152) counts as dark and gets light
            // icons cleared.
            return luminanceOf(color) > LIGHT_THRESHOLD
        }

        private const val LIGHT_THRESHOLD = 0.75f
    }
}
