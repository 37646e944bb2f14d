package me.grishka.appkit.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for appkit's list view (the library is not served here): a RecyclerView that hands a
 * tap on a row to its holder when the holder takes clicks ([f]), and leaves rows of a disabled
 * holder ([g]) untapped.
 */
open class UsableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /** A holder that takes a tap on its row. */
    interface f {
        fun b()
    }

    /** A holder that takes taps while it is enabled. */
    interface g<T> : f {
        fun isEnabled(): Boolean
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        val holder = getChildViewHolder(child)
        if (holder is f) {
            child.isEnabled = holder !is g<*> || holder.isEnabled()
            child.setOnClickListener { holder.b() }
        }
    }
}
