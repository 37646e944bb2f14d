package me.grishka.appkit.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Stand-in for appkit's list view (the library is not served here): a RecyclerView that hands a
 * tap on a row to its holder when the holder takes clicks ([f]) and a long press when it takes
 * those ([n]), leaves rows of a disabled holder ([g]) untapped, and asks a paged adapter
 * ([Preloader.a]) for more when its last row shows.
 */
open class UsableRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /** A holder that takes a tap on its row. */
    interface f {
        fun b()
    }

    /** A holder that takes a long press on its row; true when it used it. */
    interface n {
        fun b0(): Boolean
    }

    /** A row of the list. */
    abstract class r(itemView: View) : ViewHolder(itemView)

    /** The list's adapter. */
    abstract class d<VH : ViewHolder> : Adapter<VH>()

    /** An adapter whose rows show images: how many a row has, and the address of each. */
    interface l {
        fun u(position: Int): Int

        fun c(position: Int, image: Int): String?
    }

    /** Whether the touched row draws its pressed state over its content (the stand-in draws none). */
    fun setDrawSelectorOnTop(onTop: Boolean) {}

    /** Gives the bounds of a touched row's pressed state. */
    interface q {
        fun a(view: View, rect: android.graphics.Rect)
    }

    /** Where the pressed state of a touched row goes (the stand-in draws none). */
    fun setSelectorBoundsProvider(provider: q) {}

    /** A holder that takes taps while it is enabled. */
    interface g : f {
        fun isEnabled(): Boolean
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        val holder = getChildViewHolder(child)
        if (holder is f) {
            child.isEnabled = holder !is g || holder.isEnabled()
            child.setOnClickListener { holder.b() }
        }
        if (holder is n) child.setOnLongClickListener { holder.b0() }
        val adapter = adapter
        if (adapter is me.grishka.appkit.utils.Preloader.a<*> && holder.adapterPosition == adapter.itemCount - 1) adapter.s2()
    }
}
