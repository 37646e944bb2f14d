/*
 * Puts the viewer's content in a coordinator layout and takes two kinds of input off the normal
 * path: back goes to a dismiss callback once one is set, and every touch is first offered to an
 * outside listener that can claim the gesture. The system bars are switched through the legacy
 * systemUiVisibility flags, both states keeping an edge-to-edge layout.
 */
package com.vk.photoviewer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.vk.photogallery.view.CoordinatorLayoutWithContextMenuDelegate

/**
 * The viewer's window: hands the back key to its dismiss listener, lets the drag-to-dismiss
 * listener take over a touch, and shows or hides the status and navigation bars.
 */
class PhotoViewerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinatorLayoutWithContextMenuDelegate(context, attrs) {

    /**
     * Asked first about each touch that passes through this layout; returning true makes the
     * layout take the gesture from its children.
     */
    var interceptToucheEventListener: View.OnTouchListener? = null
    private var dismissRequestListener: (() -> Unit)? = null

    fun onDismissRequestListener(listener: () -> Unit) {
        dismissRequestListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val listener = dismissRequestListener
        // While a listener is set, both the down and the up of back are consumed, so the default
        // handling never sees them; the listener runs once, on ACTION_UP.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.action == KeyEvent.ACTION_UP) listener()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        interceptToucheEventListener?.onTouch(this, ev) == true || super.onInterceptTouchEvent(ev)

    @Suppress("DEPRECATION")
    fun showSystemUi() {
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    @Suppress("DEPRECATION")
    fun hideSystemUi() {
        systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_IMMERSIVE
    }
}
