package com.vk.cameraui.widgets.masks

import android.content.Context
import android.widget.FrameLayout
import com.vk.dto.masks.Mask

/** Stand-in for the camera module's masks panel base (the module is not rebuilt): whom a picked mask is told. */
open class BaseMasksWrap(context: Context) : FrameLayout(context) {
    /** Told the picked mask and its file's name (null: none). */
    interface Camera1View {
        fun onMaskSelected(mask: Mask?, string: String?)
    }

    protected var listener: Camera1View? = null

    fun setCamera1View(view: Camera1View) {
        listener = view
    }
}
