package com.vk.voip

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import com.vk.core.util.Screen

/**
 * The call's floating view: its minimized call view over the other apps while the call goes on away
 * from its screen (with the permission to draw over them).
 */
class PipController(private val context: Context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: VoipCallView? = null

    /** Shows the floating view while the call wants it, else hides it. */
    fun update() {
        if (!VoipViewModel.isPipEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return dismiss()
        if (view != null) return
        val callView = VoipCallView(context, true)
        callView.closeCallback = { dismiss() }
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(Screen.dp(112), Screen.dp(160), type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.TOP or Gravity.END
        params.y = Screen.dp(96)
        windowManager.addView(callView, params)
        view = callView
    }

    fun dismiss() {
        view?.let { windowManager.removeView(it) }
        view = null
    }
}
