/*
 * CoordinatorLayout that hands context-menu requests for its children to an optional
 * ContextMenuListener. When no listener is set, it falls back to the framework behaviour.
 */
package com.vk.photogallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.vk.photoviewer.ContextMenuListener

open class CoordinatorLayoutWithContextMenuDelegate @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, set, defStyleAttr) {

    var contextMenuCreator: ContextMenuListener? = null

    override fun showContextMenuForChild(view: View): Boolean = if (contextMenuCreator != null) {
        // This overload has no touch point, so it passes -1 for both coordinates; the listener's
        // result is returned as is.
        contextMenuCreator?.showContextMenuForChild(view, -1f, -1f) ?: false
    } else {
        super.showContextMenuForChild(view)
    }

    override fun showContextMenuForChild(view: View, x: Float, y: Float): Boolean = if (contextMenuCreator != null) {
        contextMenuCreator?.showContextMenuForChild(view, x, y) ?: false
    } else {
        super.showContextMenuForChild(view, x, y)
    }
}
