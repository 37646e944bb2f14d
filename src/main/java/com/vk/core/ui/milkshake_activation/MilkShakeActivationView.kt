package com.vk.core.ui.milkshake_activation

import android.content.Context
import android.widget.FrameLayout

/** The view that offers the new design, shown over the window; no file of the project shows it. */
class MilkShakeActivationView(context: Context) : FrameLayout(context)
