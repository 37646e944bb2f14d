/*
 * Builds the photos block of a user profile: a clickable title showing the photo count, followed
 * by a horizontally scrolling photo strip. The strip uses PhotoFeedAdapter.FeedAdapter and is
 * wrapped in a ViewInfoItem. ItemSpacingDecoration adds a gap between thumbnails.
 */
package com.vk.profile.adapter.factory.sections

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.inner.PhotoFeedAdapter
import com.vk.profile.adapter.items.ContentTitleInfoItem
import com.vk.profile.adapter.items.ViewInfoItem
import com.vk.profile.presenter.BaseProfilePresenter
import com.dalsaza.lite.R
import com.dalsaza.lite.TextFormatter
import com.dalsaza.lite.api.ExtendedUserProfile
import java.text.NumberFormat
import me.grishka.appkit.utils.V
import me.grishka.appkit.views.UsableRecyclerView

class UserSectionsFactory(private val context: Context, presenter: BaseProfilePresenter<ExtendedUserProfile>) : BaseProfileSectionsFactory<ExtendedUserProfile>(context, presenter) {
    override fun buildSections(profile: ExtendedUserProfile, sectionId: Int): List<BaseInfoItem>? {
        // Null, meaning no photos block, is returned when photos are hidden, the "photos" counter
        // is absent, or it is zero or negative. The result depends only on these checks and not on
        // which section id was requested.
        return if (profile.photosHidden || !profile.counters.containsKey("photos") || profile.getCounter("photos") <= 0) {
            null
        } else {
            val photosCount = profile.getCounter("photos")
            // The count is formatted with the default locale's NumberFormat, so 1234 becomes
            // "1,234" in an English locale. It sits between inline markers, and the whole string
            // goes through TextFormatter.processString before reaching the title item.
            val title = context.getString(R.string.profile_photos_short) + "  /cFF909499" + NumberFormat.getInstance().format(photosCount.toLong()) + "/e"
            // Tapping the title asks the presenter to open the "photos" section.
            val item = ContentTitleInfoItem(context, TextFormatter.processString(title), Runnable {
                presenter.openSection("photos")
            }, false)

            // A new RecyclerView is inflated on every call, so each built section owns its own
            // view and adapter.
            val recyclerView: UsableRecyclerView = View.inflate(context, R.layout.view_photos_feed, null) as UsableRecyclerView

            val adapter = PhotoFeedAdapter.FeedAdapter(presenter, profile)

            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
            // Padding is kept out of the clip so thumbnails can scroll through it. The strip is
            // not focusable, and its height is fixed by V.dp(120f) with full width.
            recyclerView.clipToPadding = false
            recyclerView.isFocusable = false
            recyclerView.addItemDecoration(ItemSpacingDecoration())
            recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, V.dp(120f))

            listOf<BaseInfoItem>(item, ViewInfoItem(recyclerView))
        }
    }

    /**
     * Adds right-hand spacing after each thumbnail except the last one.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val count = parent.adapter?.itemCount ?: 0

            // With 5 items, positions 0 to 3 get the right offset and position 4 gets none. With
            // no adapter the count is 0, so a view with position -1 also gets none.
            if (position != count - 1) {
                outRect.right = V.dp(3f)
            }
        }
    }
}
