/*
 * Posted by CommunityParallax: requests light status bar icons per the current theme when the
 * toolbar is expanded or parallax is off, and passes false otherwise; the decor view is passed as
 * null when the activity has no window.
 */
package com.vk.profile.ui.community

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.extensions.ActivityExt

internal class ToolbarColorUpdater(private val activity: FragmentActivity, private val parallax: CommunityParallax) : Runnable {

    override fun run() {
        var decorView: View? = null
        if(activity.window!=null){
            decorView = activity.window.decorView
        }
        ActivityExt.setLightStatusBar(
            activity,
            decorView,
            if (parallax.isToolbarExpanded() || !parallax.isParallaxEnabled()) {
                VKThemeHelper.getCurrentTheme().isLight()
            } else {
                false
            }
        )
    }
}
