/*
 * Builds the pieces of a profile section: a title item whose count and optional show-all action
 * come from a CountersWrapper, and factory methods that return horizontally scrolling
 * UsableRecyclerView lists with different paddings and item gaps. createItem turns the wrapper and
 * profile into title text, a formatted count and, when the wrapper enables it, a
 * ShowAllClickAction. When that action runs, it opens the section through the presenter and then
 * sends a tracking event. The list factories share no state, and each call returns a new view.
 */
package com.vk.profile.ui.d

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.lists.decorations.SpacesItemDecoration
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.vk.profile.data.CountersWrapper
import com.vk.profile.presenter.BaseProfilePresenter
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import java.text.NumberFormat
import me.grishka.appkit.utils.V
import me.grishka.appkit.views.UsableRecyclerView

class SectionViews {

    companion object Factory {

        /**
         * The same isShowAllEnabled() result decides both whether an action is created and the
         * flag passed to the item, so a null action always comes with false. The item is built
         * with the application context from AppContextHolder.
         */
        fun createItem(
            wrapper: CountersWrapper,
            profile: ExtendedUserProfile,
            presenter: BaseProfilePresenter<*>
        ): ContentTitleInfoItem {
            val showAllAction = if (wrapper.isShowAllEnabled()) ShowAllClickAction(presenter, wrapper, profile) else null
            val context = AppContextHolder.context
            val title = formatTitle(context, profile, wrapper)
            val info = formatCount(profile, wrapper)
            return ContentTitleInfoItem(
                context,
                title,
                showAllAction,
                wrapper.isShowAllEnabled(),
                info
            )
        }

        fun formatTitle(context: Context, profile: ExtendedUserProfile, wrapper: CountersWrapper): String {
            return wrapper.titleFormatter().format(context, profile)
        }

        /**
         * Returns null instead of "0" when the counter is zero or negative, so no number is shown.
         * Positive counts are grouped for the default locale, so 12345 becomes "12,345" in an
         * English locale.
         */
        private fun formatCount(profile: ExtendedUserProfile, wrapper: CountersWrapper): CharSequence? {
            val count = wrapper.counterGetter().invoke(profile)
            return if (count > 0) NumberFormat.getInstance().format(count) else null
        }

        fun createSectionList(context: Context): UsableRecyclerView {
            return UsableRecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // Gives 16dp start, end and bottom padding. Setting clipToPadding to false lets
                // items scroll into that padding instead of being cut off at its edge.
                setPaddingRelative(Screen.dp(16), 0, Screen.dp(16), Screen.dp(16))
                clipToPadding = false
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Adds a 16dp gap after every item except the last adapter position, so
                        // the last item lines up with the end padding. With 5 items, positions 0
                        // to 3 get the gap and position 4 does not.
                        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
                            outRect.right = Screen.dpToPx(16f)
                        }
                    }
                })
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }

        fun inflateSectionList(context: Context): UsableRecyclerView {
            // The root of the inflated layout must be a UsableRecyclerView, or the cast throws.
            // This method sets no padding or layout params; it adds only the horizontal manager
            // and a 12dp gap between items.
            return (View.inflate(context, R.layout.vkim_dialog_pinned_msgs_all, null) as UsableRecyclerView).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
                            outRect.right = V.dp(12f)
                        }
                    }
                })
            }
        }

        fun createCompactList(context: Context): UsableRecyclerView {
            return UsableRecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setPaddingRelative(Screen.dp(8), 0, Screen.dp(8), Screen.dp(6))
                clipToPadding = false
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Unlike the other lists, this 4dp gap is also added after the last item,
                        // so it sits inside the 8dp end padding.
                        outRect.right = Screen.dp(4)
                    }
                })
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
        }

        fun createHighlightList(context: Context): UsableRecyclerView {
            return UsableRecyclerView(context).apply {
                // Uses setPadding, not setPaddingRelative, so the 12dp sides stay on the left and
                // right in right-to-left layouts. This method assigns no layout params.
                setPadding(Screen.dp(12), 0, Screen.dp(12), Screen.dp(16))
                clipToPadding = false
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(SpacesItemDecoration(Screen.dp(16)))
                isNestedScrollingEnabled = false
            }
        }

        fun createPhotoList(context: Context): UsableRecyclerView {
            return UsableRecyclerView(context).apply {
                // Side padding comes from a dimension resource instead of a fixed dp value. The
                // list has a fixed 160dp height instead of wrapping its content.
                val padding = context.resources.getDimensionPixelSize(R.dimen.padding_normal)
                setPadding(
                    padding,
                    0,
                    padding,
                    Screen.dp(16)
                )
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setDrawSelectorOnTop(true)
                clipToPadding = false
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
                            outRect.right = V.dp(16f)
                        }
                    }
                })
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    V.dp(160f)
                )
            }
        }
    }

    /**
     * Runnable passed to ContentTitleInfoItem as the show-all action. It opens the section for the
     * wrapper's screen key first and only then sends a community screen event with the section
     * element and the "show_all" action. If openSection throws, no event is sent.
     */
    private class ShowAllClickAction(
        private val presenter: BaseProfilePresenter<*>,
        private val wrapper: CountersWrapper,
        private val profile: ExtendedUserProfile
    ) : Runnable {
        override fun run() {
            presenter.openSection(wrapper.screenKey())
            val tracker = CommunityScreenEvent(profile.profile.uid)
            tracker.setElement(CommunityScreenTracker.getSection(wrapper.trackingKey()))
            tracker.setAction("show_all")
            tracker.send()
        }
    }
}
