/*
 * Shows one story's questions in a vertical list. On attach it requests them from the server and
 * hands the result to the adapter, and it listens on the event bus for updates about this story's
 * id. Each update rebuilds the list from the adapter's current items. Both subscriptions share one
 * disposable set that detach clears, so a view that is attached again loads and listens afresh.
 */
package com.vk.stories.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.stories.StoriesGetQuestions
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.util.StoryQuestionsUpdate
import com.vk.stories.z0.StoryQuestionsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * All the questions asked to the story (stories.getQuestions), a card a row; a question deleted or
 * its author banned (StoryQuestionsUpdate on the ClickableEventBus) changes the list at once.
 */
@SuppressLint("ViewConstructor")
class StoryQuestionsAllView(context: Context, private val storyEntry: StoryEntry, storyView: StoryView) : FrameLayout(context) {
    /**
     * Cards get the screen width less 24 dp.
     */
    private val adapter = StoryQuestionsAdapter(storyEntry, storyView, Screen.getWidth() - Screen.dp(24))
    private val disposables = CompositeDisposable()

    init {
        addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StoryQuestionsAllView.adapter
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Request errors are dropped, so the list keeps whatever it held.
        disposables.add(StoriesGetQuestions(storyEntry.ownerId, storyEntry.id).toUiObservable().subscribe({ adapter.setItems(it.questions) }, {}))
        disposables.add(ClickableEventBus.bus().events.ofType(StoryQuestionsUpdate::class.java).filter { it.id == storyEntry.id }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { update -> adapter.setItems(update.filter((0 until adapter.size()).map(adapter::getItem))) })
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
