package com.vk.core.ui.tracking.internal.dialogs

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The base of the app's dialogs. */
open class UiTrackingDialog(context: Context, theme: Int) : AppCompatDialog(context, theme)
