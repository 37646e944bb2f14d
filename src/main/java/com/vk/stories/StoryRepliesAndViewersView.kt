/*
 * A white scrolling sheet whose single vertical LinearLayout gains rows as each source answers.
 * Poll results come from the story's own stickers and are added at once. Replies, questions and
 * viewers come from separate requests, and their rows are appended in whatever order the answers
 * arrive. The questions header is the exception: it is inserted at the top. Every subscription
 * goes into one CompositeDisposable that is cleared when the view leaves the window, and a failed
 * request just leaves its section out.
 */
package com.vk.stories

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.stories.StoriesGetReplies
import com.vk.api.stories.StoriesGetViewers
import com.vk.core.util.toActivity
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.clickable.ClickablePoll
import com.vk.dto.stories.model.clickable.ClickableQuestion
import com.vk.api.stories.StoriesGetQuestions
import com.vk.stories.holders.StoryQuestionHeaderHolder
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.util.StoryQuestionsUpdate
import com.vk.dto.stories.model.GetQuestionsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import com.vk.stories.holders.StoryPollHolder
import com.vk.stories.holders.StoryUserProfileHolder
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.view.StoryView
import io.reactivex.disposables.CompositeDisposable

/**
 * The sheet of a story's replies (stories.getReplies: a tap opens them in a viewer of their own) and,
 * for the owner, its polls' results, the questions asked to it and its viewers (stories.getViewers: a tap opens the viewer's profile).
 */
@SuppressLint("ViewConstructor")
class StoryRepliesAndViewersView(
    private val storyView: StoryView,
    private val story: StoryEntryExtended,
    sourceType: StoriesController.SourceType
) : ScrollView(storyView.context) {
    /**
     * Every row goes into this one child, since a ScrollView takes a single child.
     */
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Holds the three requests and the questions update listener; cleared in onDetachedFromWindow.
     */
    private val disposables = CompositeDisposable()

    init {
        setBackgroundColor(0xffffffff.toInt())
        addView(rows)
        val entry = story.storyEntry
        // Without a story entry no request is made and the sheet stays empty.
        if (entry != null) {
            // An empty replies answer adds nothing, not even the title; the empty error handler
            // here and below drops failures silently.
            disposables.add(StoriesGetReplies(entry.ownerId, entry.id).toUiObservable().subscribe({ replies ->
                if (replies.containers.isNotEmpty()) {
                    addRow(context.getString(R.string.story_replies_title), null)
                    // Each reply container becomes a tappable row that opens a viewer over the
                    // whole replies list, starting at that container.
                    replies.containers.forEach { container -> addRow(container.getOwnerName()) { openReplies(replies.containers, container) } }
                }
            }, {}))
            // Polls, questions and viewers are shown only for the user's own story.
            if (storyView.storiesContainer.isMine()) {
                // Poll stickers whose action carries no poll are skipped by mapNotNull.
                entry.clickableStickers?.stickers?.filterIsInstance<ClickablePoll>()?.mapNotNull { it.action.poll }?.forEach { poll ->
                    rows.addView(StoryPollHolder(rows).also { it.bindItem(poll) }.itemView)
                }
                // The questions request is made only when the story carries a question sticker.
                if (entry.clickableStickers?.stickers.orEmpty().any { it is ClickableQuestion }) {
                    // A zero total adds no header; otherwise the header goes in at index 0, above
                    // rows already added.
                    disposables.add(StoriesGetQuestions(entry.ownerId, entry.id).toUiObservable().subscribe({ questions ->
                        if (questions.totalCount > 0) rows.addView(StoryQuestionHeaderHolder(rows, storyView, entry).also { header ->
                            header.bindItem(questions)
                            // A question deleted or its author banned changes the strip at once.
                            disposables.add(ClickableEventBus.bus().events.ofType(StoryQuestionsUpdate::class.java).filter { it.id == entry.id }
                                .observeOn(AndroidSchedulers.mainThread()).subscribe { update ->
                                    val shown = header.item!!
                                    // update.filter keeps the still-valid questions of those
                                    // shown.
                                    val left = update.filter(shown.questions)
                                    // The total drops by the number removed: 10 total with 3
                                    // shown, 2 left, gives 10 - (3 - 2) = 9.
                                    header.bindItem(GetQuestionsResponse(shown.totalCount - (shown.questions.size - left.size), left))
                                })
                        }.itemView, 0)
                    }, {}))
                }
                // The title receives the viewer count as its format argument.
                disposables.add(StoriesGetViewers(entry.ownerId, entry.id).toUiObservable().subscribe({ viewers ->
                    addRow(context.getString(R.string.story_viewers_title, viewers.size), null)
                    viewers.forEach { user ->
                        rows.addView(StoryUserProfileHolder(rows).also { it.bindItem(user) }.itemView.apply {
                            // A viewer's row opens that user's profile by uid.
                            setOnClickListener { BaseProfileFragment.Builder(user.uid).open(context) }
                        })
                    }
                }, {}))
            }
        }
    }

    /**
     * A null onClick makes a grey, non-tappable title row; otherwise the row is black and runs
     * onClick on tap.
     */
    private fun addRow(text: String?, onClick: (() -> Unit)?) {
        rows.addView(TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER_VERTICAL
            minHeight = Screen.dp(48)
            setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
            setTextColor(if (onClick == null) 0xff818c99.toInt() else 0xff000000.toInt())
            onClick?.let { setOnClickListener { it() } }
        })
    }

    /**
     * Does nothing if the context does not reach an Activity; the dialog opens with no listener,
     * as a REPLIES_LIST source.
     */
    private fun openReplies(containers: List<StoriesContainer>, container: StoriesContainer) {
        val activity = context.toActivity() ?: return
        StoryViewDialog(activity, containers, container.getUniqueId(), null, StoriesController.SourceType.REPLIES_LIST,
            SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_REPLIES_LIST)).show()
    }

    /**
     * Sets the scroll view's own minimum height, not the rows'.
     */
    fun setMinHeight(height: Int) {
        minimumHeight = height
    }

    /**
     * clear disposes pending requests and the update subscription, so late answers add no rows to
     * a detached view.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
