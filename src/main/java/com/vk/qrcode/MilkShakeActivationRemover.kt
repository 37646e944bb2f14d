/*
 * Removes the activation view from the window manager immediately, and only while it is attached,
 * because WindowManager throws when asked to remove a detached view.
 */
package com.vk.qrcode

import android.view.WindowManager
import com.vk.core.ui.milkshake_activation.MilkShakeActivationView

internal class MilkShakeActivationRemover(
    private val windowManager: WindowManager
) : Function1<MilkShakeActivationView, Unit> {

    override fun invoke(view: MilkShakeActivationView) {
        if (view.isAttachedToWindow) {
            windowManager.removeViewImmediate(view)
        }
    }
}
