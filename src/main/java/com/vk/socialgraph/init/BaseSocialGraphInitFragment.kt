/*
 * Shared base for the social graph setup screens. It reads the stat sender and strategy from the
 * module singleton, places the big_icon view and sets up the status bar. onViewCreated must run
 * before onConfigurationChanged, because the margin update reads bigIcon, a lateinit field that is
 * assigned there. On each resume, the status bar flags follow whether the root background is
 * light, the bar is made transparent, and a solid background color is copied to the window.
 */
package com.vk.socialgraph.init

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.socialgraph.SocialGraphModule
import com.vk.socialgraph.SocialGraphStrategy
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.SocialStatSender
import com.dalsaza.lite.R

abstract class BaseSocialGraphInitFragment: Fragment() {

    /**
     * Both getters look up the module on every read instead of caching, so callers see whatever
     * the module holds at that moment.
     */
    protected val statSender: SocialStatSender?
        get() = SocialGraphModule.instance.statSender

    protected val strategy: SocialGraphStrategy?
        get() = SocialGraphModule.instance.strategy

    private lateinit var bigIcon: View


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBigIconMargin()
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarColor(view)
    }

    /**
     * The margin is recomputed on configuration change because the screen height can differ; for
     * example, a height of 2000 px gives a top margin of 450.
     */
    private fun updateBigIconMargin() {
        val layoutParams = bigIcon.layoutParams as ViewGroup.MarginLayoutParams
        // Отступ иконки сверху — 22.5% высоты экрана
        layoutParams.topMargin = (Screen.getHeight() * 0.225f).toInt()
        bigIcon.layoutParams = layoutParams
    }

    private fun applyStatusBarColor(view: View?) {
        val light = SocialGraphUtils.isLightBackground(view)
        SocialGraphUtils.setStatusBarLightFlag(view, light)
        SocialGraphUtils.setStatusBarLight(view, light)
        // The window color is set only when the view background is a ColorDrawable; any other
        // drawable leaves the window color unchanged.
        activity?.window?.let { window ->
            window.statusBarColor = Color.TRANSPARENT
            (view?.background as? ColorDrawable)?.color?.let { VKThemeHelper.setWindowColor(requireActivity().window, it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bigIcon = view.findViewById(R.id.big_icon)
        updateBigIconMargin()
    }

}
