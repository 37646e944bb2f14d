/*
 * Puts a centred add-story button over the paginated list and shows it only while the adapter
 * holds no items.
 */
package com.vk.stories.archive.list

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.lists.RecyclerPaginatedView

/** The archive's list; loaded and empty, it offers to add a story instead. */
class StoryArchiveRecyclerPaginatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerPaginatedView(context, attrs) {
    /**
     * It starts hidden; the observer set up in setAdapter decides when it appears.
     */
    private val addStory = Button(context).apply {
        setText(R.string.vk_story_add_button)
        visibility = GONE
        addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Each call replaces the button's previous click listener.
     */
    fun setOpenCamera(open: () -> Unit) = addStory.setOnClickListener { open() }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        // Only onChanged is overridden, so the button updates on whole-set changes such as
        // notifyDataSetChanged, not on range inserts or removals.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                addStory.visibility = if (adapter.itemCount == 0) VISIBLE else GONE
            }
        })
    }
}
