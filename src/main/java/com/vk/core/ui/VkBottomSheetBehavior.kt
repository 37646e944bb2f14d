/*
 * Extends material's bottom sheet behavior so that one callback also hears each requested state
 * before the sheet moves. setBottomSheetCallback wraps it in a material callback for settled
 * states and slides. onLayoutChild records the sheet, and setState uses that record to call
 * onStateChanging first.
 */
package com.vk.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

/**
 * The bottom sheet behavior of the app's sheets: material's, with a callback that also hears of
 * each state the sheet is set to before it moves (onStateChanging).
 */
class VkBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {
    /**
     * Held weakly, so the behavior does not keep the sheet alive. It stays null until the first
     * layout, and until then setState notifies nobody.
     */
    private var sheet: WeakReference<V>? = null
    private var callback: BottomSheetCallback? = null

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)

        abstract fun onStateChanging(bottomSheet: View, newState: Int)

        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
        @Suppress("DEPRECATION")
        super.setBottomSheetCallback(callback?.let { cb ->
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) = cb.onStateChanged(bottomSheet, newState)

                override fun onSlide(bottomSheet: View, slideOffset: Float) = cb.onSlide(bottomSheet, slideOffset)
            }
        })
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        sheet = WeakReference(child)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun setState(state: Int) {
        // Runs on every setState, even one to the current state, before the superclass acts.
        sheet?.get()?.let { callback?.onStateChanging(it, state) }
        super.setState(state)
    }

    companion object {
        @JvmStatic
        fun <V : View> from(view: V): VkBottomSheetBehavior<V> {
            // Fails with a cast exception unless the view sits in a CoordinatorLayout with this
            // behavior type.
            @Suppress("UNCHECKED_CAST")
            return (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as VkBottomSheetBehavior<V>
        }
    }
}
