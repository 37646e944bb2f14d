package com.vk.core.ui.tracking.internal.dialogs

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.vk.metrics.eventtracking.VkTracker
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx

/** The base of the app's dialogs; one given its screen reports it when shown. */
open class UiTrackingDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {
    private var screen: SchemeStat.EventScreen? = null

    fun setTrackingScreen(screen: SchemeStat.EventScreen) {
        this.screen = screen
    }

    override fun show() {
        super.show()
        screen?.let { VkTracker.trackEvent("screen_shown", "screen", SchemeStatEx.fromScreen(it)) }
    }
}
