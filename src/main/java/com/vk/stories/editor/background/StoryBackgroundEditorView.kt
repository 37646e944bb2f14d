/*
 * Hosts the story background picker: three category buttons, a horizontal paginated list of
 * backgrounds, and cancel and done buttons. Every click is forwarded to the presenter, which is
 * built at the end of init with this view as its contract. The overridden contract methods take in
 * the list data and a pagination builder, highlight a category through its button's
 * StoryBackgroundDrawable, and relay a chosen background or a close request to the Listener.
 */
package com.vk.stories.editor.background

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.vk.common.recycler.RecyclerItem
import com.vk.core.util.Screen
import com.vk.extensions.onClick
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.stories.editor.background.f.StoryBackgroundDrawable
import com.vk.stories.editor.background.g.StoryBackgroundAdapter

/**
 * Представление для редактора фона истории
 *
 */
class StoryBackgroundEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StoryBackgroundEditorViewContract {

    /**
     * Handlers call it with ?. because it stays null until the end of init and can be replaced or
     * cleared later.
     */
    override var presenter: StoryBackgroundEditorPresenterContract? = null

    /** The editor: it shows the chosen background and takes the panel away. */
    interface Listener {
        fun onBackgroundChanged(background: StoryBackground?)

        fun onClose()
    }

    /**
     * Receives what showBackground and close relay; while it is null those events are dropped.
     */
    var listener: Listener? = null

    private val list: RecyclerPaginatedView
    private val defaultBackground: View
    private val gradientBackground: View
    private val emojiBackground: View
    private val cancelButton: View
    private val doneButton: View

    /**
     * Assigned only in bindPagination; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: StoryBackgroundAdapter

    init {

        // Инфлейтим view
        LayoutInflater.from(context).inflate(R.layout.story_background_editor_view, this)

        list = findViewById(R.id.list)
        defaultBackground = findViewById(R.id.default_background)
        gradientBackground = findViewById(R.id.gradient)
        emojiBackground = findViewById(R.id.emoji)
        cancelButton = findViewById(R.id.cancel)
        doneButton = findViewById(R.id.done)

        // Each button gets its own drawable instance, because selection state and animation live
        // in the drawable; drawableOf finds it again through the view's background.
        defaultBackground.background = StoryBackgroundDrawable()
        gradientBackground.background = StoryBackgroundDrawable()
        emojiBackground.background = StoryBackgroundDrawable()

        // Ставим обработчики
        defaultBackground.setOnClickListener {
            // These category ids must match the strings in findBackgroundView, or the highlight
            // falls back to the default button. Choosing the default category selects no
            // background at all by passing null.
            presenter?.selectCategory("default")
            presenter?.selectBackground(null)
        }
        gradientBackground.setOnClickListener {
            // Gradient and emoji categories request a reload instead, after the category has been
            // set.
            presenter?.selectCategory("gradients")
            presenter?.reload()
        }
        emojiBackground.setOnClickListener {
            presenter?.selectCategory("emojies")
            presenter?.reload()
        }
        cancelButton.onClick {
            presenter?.cancel()
        }
        doneButton.onClick {
            presenter?.done()
        }

        with(list) {
            // Горизонтальный линейный список
            val layoutConfig = setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)
            layoutConfig.setOrientation(0)
            layoutConfig.build()
            setSwipeRefreshEnabled(false)
            // 14dp side padding with clipToPadding off lets items scroll into the padded edges
            // instead of being cut off there.
            recyclerView.setPadding(Screen.dp(14), 0, Screen.dp(14), 0)
            recyclerView.clipToPadding = false
        }

        // Created last, once every view and the list are set up, since it receives this view as
        // its contract.
        presenter = StoryBackgroundEditorPresenter(this)
    }

    override fun bindPagination(
        set: ListDataSet<RecyclerItem>,
        k: PaginationHelper.Builder
    ): PaginationHelper? {
        // List item clicks pass the clicked background straight to selectBackground, without
        // setting a category first.
        adapter = StoryBackgroundAdapter(set, onBackgroundHolderClick = {
            presenter?.selectBackground(it)
        })
        list.setAdapter(adapter)
        // The builder is attached to this list and the resulting helper is returned to the caller.
        return k.attachTo(list)
    }

    override fun setSelectedBackground(id: String) {
        // Clears all three highlights, then sets the one for id. For a button already selected,
        // the false call starts a shrink and the true call cancels it and animates from the
        // current level, so a full circle stays full.
        drawableOf(defaultBackground)?.setSelectedAnimated(false)
        drawableOf(gradientBackground)?.setSelectedAnimated(false)
        drawableOf(emojiBackground)?.setSelectedAnimated(false)
        drawableOf(findBackgroundView(id))?.setSelectedAnimated(true)
    }

    override fun showBackground(background: StoryBackground?) {
        listener?.onBackgroundChanged(background)
    }

    override fun close() {
        listener?.onClose()
    }

    override fun setDefaultButtonVisibility(b: Boolean) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        defaultBackground.visibility = if (b) View.VISIBLE else View.GONE
    }

    private fun findBackgroundView(id: String): View {
        // Any id other than the three known ones maps to the default button.
        return when (id) {
            "default" -> defaultBackground
            "gradients" -> gradientBackground
            "emojies" -> emojiBackground
            else -> defaultBackground
        }
    }

    private fun drawableOf(view: View): StoryBackgroundDrawable? {
        // Null when the background was replaced by another drawable; callers then skip the
        // highlight.
        return view.background as? StoryBackgroundDrawable
    }
}
