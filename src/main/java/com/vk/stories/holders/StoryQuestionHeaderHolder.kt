/*
 * Builds the header row of a story's question list, showing a total count, a horizontal strip of
 * questions and a link that opens the questions in a bottom sheet. The adapter is created once per
 * holder from the story entry and view, and bind only swaps its items, so the same strip is reused
 * across binds. Opening the sheet goes through the story view, and the event and the view's
 * analytics params are then reported.
 */
package com.vk.stories.holders

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.attachpicker.fragment.StoryReporter
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.util.ResUtils
import com.vk.core.util.pluralString
import com.vk.dto.stories.model.GetQuestionsResponse
import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.view.StoryQuestionsAllView
import com.vk.stories.view.StoryView
import com.vk.stories.z0.StoryQuestionsAdapter
import com.dalsaza.lite.R
import com.dalsaza.lite.k0.VKBottomSheetDialog
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoryQuestionHeaderHolder(
        parent: ViewGroup,
        private val storyView: StoryView,
        private val storyEntry: StoryEntry
) : RecyclerHolder<GetQuestionsResponse>(R.layout.story_question_header, parent), View.OnClickListener {

    private val adapter = StoryQuestionsAdapter(storyEntry, storyView, ResUtils.dimenPixelSize(R.dimen.story_questions_item_width))
    private val countText: TextView = itemView.findViewById(R.id.count_text)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler)
    private val showAllText: TextView = itemView.findViewById(R.id.tv_questions_show_all)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // The horizontal strip does not take part in nested scrolling with its parent.
        recyclerView.isNestedScrollingEnabled = false
        val padding = Screen.dp(12f)
        recyclerView.setPaddingRelative(padding, 0, padding, 0)
        // Turning off clipping lets items scroll through the 12dp side padding instead of being
        // cut off at it.
        recyclerView.clipToPadding = false
        recyclerView.addItemDecoration(SpacingDecoration())
        showAllText.setOnClickListener(this)
    }

    private fun showAllQuestions() {
        val dialog = VKBottomSheetDialog(context, R.style.AppBottomSheetDialogTheme_Light)
        val contentView = StoryQuestionsAllView(context, storyEntry, storyView)
        // The peek height is half the screen height, multiplied before dividing so integer
        // division loses little. For example, a 2000px screen gives 1000px.
        dialog.setPeekHeight((50 * Screen.getHeight()) / 100)
        dialog.setContentView(contentView)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setDelayedState(BottomSheetBehavior.STATE_EXPANDED)
        storyView.showDialog(dialog)
        StoryReporter.reportShowAllQuestions()
        StoryReporter.reportAnalyticsParams(storyView.analyticsParams)
    }

    override fun bind(item: GetQuestionsResponse?) {
        item ?: return
        // The label uses the response's total count, not the size of the questions list bound
        // below.
        countText.text = AppContextHolder.context.pluralString(R.plurals.story_questions_count, item.totalCount)
        adapter.setItems(item.questions)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_questions_show_all -> showAllQuestions()
        }
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {

        private val spacing = Screen.dp(4.2f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Each item gets 4.2dp on both sides, so neighbours sit about 8.4dp apart and the
            // first item starts 16.2dp from the edge once the padding is added. The offsets set by
            // the super call are overwritten here.
            outRect.set(spacing, 0, spacing, 0)
        }
    }
}
