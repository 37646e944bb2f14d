/*
 * Shows a list of story question entries, each as a StoryQuestionView card sized from the given
 * width. The share-button colour is read once at construction, from the first question sticker on
 * the story or a default, and handed to every holder. Holders bind question text, author and share
 * state. They route clicks on the options area to an options dialog and clicks on the share button
 * to the answer editor, both using the story and view passed to the adapter.
 */
package com.vk.stories.z0

import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import com.vk.core.extensions.clickLocker
import com.vk.core.util.ResUtils
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.clickable.ClickableQuestion
import com.vk.lists.SimpleAdapter
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.clickable.models.StoryQuestionInfo
import com.vk.stories.util.StoryQuestionOptionsHelper
import com.vk.stories.view.StoryView
import com.vk.stories.views.StoryQuestionView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import kotlin.math.roundToInt

class StoryQuestionsAdapter(
    private val storyEntry: StoryEntry,
    private val storyView: StoryView,
    private val viewWidth: Int
) : SimpleAdapter<StoryQuestionEntry, StoryQuestionsAdapter.QuestionHolder>() {

    private val questionType: Int

    init {
        // Only the first ClickableQuestion sticker is consulted. If there are no stickers or no
        // question sticker, StoryQuestionInfo.defaultColor is used.
        val q = storyEntry.clickableStickers?.getStickers()?.firstOrNull { it is ClickableQuestion }
        questionType = (q as? ClickableQuestion)?.getButtonColor() ?: StoryQuestionInfo.defaultColor
        // Stable ids come from each entry's id through getItemId.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        holder.bindItem(getItem(position))
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        return QuestionHolder(parent, questionType)
    }

    /**
     * Card height is the width divided by 1.29 and rounded; for example, a width of 1080 gives
     * 837.
     */
    inner class QuestionHolder(parent: ViewGroup, @ColorInt shareBtnColor: Int) :
        RecyclerHolder<StoryQuestionEntry>(
            StoryQuestionView.create(
                parent.context,
                viewWidth,
                (viewWidth / 1.29f).roundToInt()
            ), parent
        ), View.OnClickListener {
        /**
         * Null if the created view is not a StoryQuestionView, in which case the colour setup and
         * bind do nothing.
         */
        private val questionView: StoryQuestionView? = itemView as? StoryQuestionView

        init {
            questionView?.setShareBtnColor(shareBtnColor)
        }

        private fun showOptions() {
            val options = StoryQuestionOptionsHelper(
                itemView.context,
                storyEntry,
                storyView,
                item
            )
            options.buildOptionsDialog().show()
        }

        private fun openAnswerEditor() {
            StoryClickableController.openQuestion(
                itemView.context,
                SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER),
                storyEntry,
                item,
                storyView.getAnalyticsParams()
            )
        }

        override fun bind(item: StoryQuestionEntry?) {
            questionView?.setQuestionText(item?.text.orEmpty())
            // A missing profile shows the anonymous-author string.
            questionView?.setAuthorName(item?.profile?.name ?: ResUtils.str(R.string.story_question_anon))
            questionView?.setShareClickListener(this)
            questionView?.setOptionClickListener(this)
            // Sharing is enabled only for a non-null entry that is not share-blocked. Otherwise
            // the label switches to the view-answer text.
            questionView?.setEnableShareBtn(item != null && !item.isShareBlocked())
            questionView?.setShareBtnText(ResUtils.str(
                if (item != null && !item.isShareBlocked()) R.string.stories_question_share_answer_btn
                else R.string.stories_question_view_answer_btn
            ))
        }

        override fun onClick(v: View?) {
            // Clicks are ignored while the click locker is locked. Ids other than the two handled
            // do nothing.
            if (clickLocker().isLocked()) return
            when (v?.id) {
                R.id.v_options_click_area -> showOptions()
                R.id.tv_story_share_question -> openAnswerEditor()
            }
        }
    }
}
