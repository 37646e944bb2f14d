/*
 * Builds the question editor's colour palette. The recycler adapter owns the items and acts as
 * each holder's click listener. On a click it moves the selection first, then passes the click on
 * to the outer listener. Each holder is a bare 32 dp view whose oval background is rebuilt on
 * every bind.
 */
package com.vk.stories.clickable.dialogs.question

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.ItemClickListener
import com.vk.core.util.Screen

/** One colour of the question editor's palette: a circle, ringed while selected. */
class StoryCreateQuestionColorsHolder(parent: ViewGroup, private val listener: ItemClickListener<StoryCreateQuestionColorsAdapter>) :
    RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(ITEM_SIZE, ITEM_SIZE) }) {

    fun bind(item: StoryCreateQuestionColorsAdapter) {
        itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color())
            // A selected item gets a 3 dp opaque white ring.
            if (item.isSelected) setStroke(Screen.dp(3), 0xFFFFFFFF.toInt())
        }
        // adapterPosition is read at tap time, so it matches the holder's current place.
        itemView.setOnClickListener { listener.onItemClick(item, adapterPosition) }
    }

    companion object {
        /**
         * In pixels, worked out once when the companion is first used.
         */
        val ITEM_SIZE = Screen.dp(32)
    }
}

/** The palette's list; one colour is selected at a time. */
class StoryCreateQuestionColorsRecyclerAdapter(private val listener: ItemClickListener<StoryCreateQuestionColorsAdapter>) :
    RecyclerView.Adapter<StoryCreateQuestionColorsHolder>(), ItemClickListener<StoryCreateQuestionColorsAdapter> {
    private var items: List<StoryCreateQuestionColorsAdapter> = emptyList()

    fun setItems(items: List<StoryCreateQuestionColorsAdapter>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Marks exactly one item selected, or none when the position is out of range, such as -1.
        items.forEachIndexed { index, item -> item.setSelected(index == position) }
        // A full refresh, since any item's ring may have changed.
        notifyDataSetChanged()
    }

    override fun onItemClick(item: StoryCreateQuestionColorsAdapter, position: Int) {
        // The selection moves before the outer listener hears of the click, so the items it sees
        // already carry the new state.
        setSelectedPosition(position)
        listener.onItemClick(item, position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoryCreateQuestionColorsHolder(parent, this)

    override fun onBindViewHolder(holder: StoryCreateQuestionColorsHolder, position: Int) = holder.bind(items[position])
}
