/*
 * Arranges the views of a list of info items either as one vertical stack or, on wide screens with
 * more than three items, as two half-width columns of balanced height. setItems creates and binds
 * one holder per item, adds its view and stores the list. onMeasure then chooses the mode and
 * splits the holders between the left and right lists, and onLayout places the views using the
 * `columns` flag it set. setItems must run before the first measure pass, because onMeasure
 * dereferences the item list with `!!`.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView
import java.util.LinkedList

class TabletInfoItemsViewGroup(context: Context) : LinearLayout(context) {

    var listRight = LinkedList<RecyclerView.ViewHolder>()
    var listLeft = LinkedList<RecyclerView.ViewHolder>()
    var holders = LinkedList<RecyclerView.ViewHolder>()
    /**
     * Width threshold in pixels, converted from 800dp; the measured width must reach it before two
     * columns are used.
     */
    val minSizeForColumns = Screen.dp(800)
    var inoItemsList: List<BaseInfoItem>? = null
    /**
     * Written in onMeasure and read in onLayout, so layout always follows the mode chosen by the
     * latest measure pass.
     */
    var columns = false

    init {
        orientation = VERTICAL
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!columns) {
            var curHeight = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.layout(0, curHeight, child.measuredWidth, curHeight + child.measuredHeight)
                curHeight += child.measuredHeight
            }
        } else {
            // Columns split the width in half, e.g. a width of 1000 gives a left column over
            // 0..500 and a right column over 500..1000.
            val newWidth = measuredWidth shr 1

            var maxHeight = 0
            listLeft.map {
                it.itemView.layout(0, maxHeight, newWidth, maxHeight + it.itemView.measuredHeight)
                maxHeight += it.itemView.measuredHeight
            }

            maxHeight = 0
            listRight.map {
                it.itemView.layout(newWidth, maxHeight, measuredWidth, maxHeight + it.itemView.measuredHeight)
                maxHeight += it.itemView.measuredHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both column lists are rebuilt on every measure pass, so holders never carry over from an
        // earlier split.
        listLeft.clear()
        listRight.clear()

        columns = true

        val draw = inoItemsList!!.size

        // Columns need at least four items and enough width; three items or fewer always stack
        // vertically.
        if (draw > 3 && View.MeasureSpec.getSize(widthMeasureSpec) >= minSizeForColumns) {
            val newWidth = View.MeasureSpec.getSize(widthMeasureSpec) / 2
            val newMeasureSpec = View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY)

            var maxLeftHeight = 0
            var maxRightHeight = 0

            holders.map {
                // Each holder goes to the column that is currently shorter, and ties go left;
                // heights 100, 50, 80 give left 100 and right 50+80=130.
                if (maxLeftHeight > maxRightHeight) {
                    it.itemView.measure(newMeasureSpec, heightMeasureSpec)
                    maxRightHeight += it.itemView.measuredHeight
                    listRight.add(it)
                } else {
                    it.itemView.measure(newMeasureSpec, heightMeasureSpec)
                    maxLeftHeight += it.itemView.measuredHeight
                    listLeft.add(it)
                }
            }

            // The view's height is that of the taller column, 130 in the example above.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), Math.max(maxLeftHeight, maxRightHeight))
        } else {
            var maxHeigh = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(widthMeasureSpec, heightMeasureSpec)
                maxHeigh += child.measuredHeight
            }

            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), maxHeigh)

            // The stacked branch resets the flag that was set to true at the start of measuring.
            columns = false
        }
    }

    fun setItems(items: List<BaseInfoItem>) {
        removeAllViews()
        holders.clear()

        items.map {
            @Suppress("UNCHECKED_CAST")
            val holder = it.createViewHolder(this) as RecyclerHolder<BaseInfoItem>
            holder.bind(it)
            holders.add(holder)
            addView(holder.itemView)

            // Only holders of type UsableRecyclerView.g get an enabled state and a click listener;
            // other holders' views receive no listener here.
            if (holder is UsableRecyclerView.g) {
                holder.itemView.isEnabled = holder.isEnabled()
                holder.itemView.setOnClickListener(HolderClickListener(holder))
            }
        }
        // The list is stored after the views are added, and onMeasure reads only its size.
        inoItemsList = items
    }

    /**
     * Forwards a click on the item view to the holder's b(), casting it back to the type checked
     * in setItems.
     */
    private class HolderClickListener(private val holder: RecyclerHolder<*>) : View.OnClickListener {

        override fun onClick(v: View?) {
            (holder as UsableRecyclerView.g).b()
        }
    }
}
