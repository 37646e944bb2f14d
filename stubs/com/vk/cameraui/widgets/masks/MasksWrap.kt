package com.vk.cameraui.widgets.masks

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.dto.masks.Mask
import com.vk.masks.MasksController

/**
 * Stand-in for the camera module's masks panel (the module and its masks catalog are not rebuilt):
 * the panel lists no masks; a mask picked by its id (the call's initial one) is told to the camera
 * view, reset takes it off, and the rotation turns the panel's list.
 */
class MasksWrap(context: Context) : BaseMasksWrap(context) {
    /** The panel's list, with its sections' headers. */
    class MasksView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
        val headersContainer = FrameLayout(context).also { addView(it) }
    }

    /** A mask of the list. */
    class MaskItem(private val mask: Mask) {
        fun getMask() = mask
    }

    lateinit var masksView: MasksView

    fun setOnMasksUpdatedCallback(callback: (List<MaskItem>) -> Unit) = callback(emptyList())

    /** The stand-in has no catalogs to pick from. */
    fun setCatalogType(type: MasksController.MasksCatalogType) = Unit

    private var selected: String? = null

    fun selectMask(fullId: String) {
        selected = fullId
        listener?.onMaskSelected(Mask.fromFullId(fullId), fullId)
    }

    /** Takes the picked mask off. */
    fun reset() {
        if (selected == null) return
        selected = null
        listener?.onMaskSelected(null, null)
    }

    fun setMaskRotation(rotation: Float) {
        masksView.rotation = rotation
    }
}
