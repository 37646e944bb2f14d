/*
 * Shows one narrative as a cover and a title, and serves as a StoryCoverHolder by exposing the
 * cover view and the narrative's story key. A tap opens a story viewer over every narrative passed
 * in, starting at this one, and sends a CommunityScreenEvent for the narratives section. The
 * viewer's selection and view-lookup callbacks are forwarded to the constructor lambdas, so the
 * owner can map story keys back to on-screen covers.
 */
package com.vk.profile.adapter.holders

import android.view.View
import android.widget.TextView
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.links.openNarrative
import com.vk.core.extensions.toArrayList
import com.vk.core.ui.Font
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.extensions.setOnClick
import com.vk.extensions.setTextAppearanceAttr
import com.vk.narratives.views.NarrativeCoverView
import com.vk.profile.adapter.items.NarrativeProfileItem
import com.vk.profile.data.narratives
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.dalsaza.lite.R

class NarrativeProfileHolder(
        view: View,
        profileId: Int,
        private val narratives: List<Narrative>,
        private val onCoverClick: (String) -> Unit,
        private val onCoverView: (String) -> View
): BaseItemHolder<NarrativeProfileItem>(view),  StoryCoverHolder {

    private val coverView = itemView.findViewById<NarrativeCoverView>(R.id.narrative_cover_view).apply {
        borderType = NarrativeCoverView.BorderType.BLUE_NO_BORDER_WHEN_SEEN
    }

    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)

    init {
        itemView.setOnClick {
            openStories()
            val builder = CommunityScreenEvent(profileId)
            builder.setSection(CommunityScreenTracker.getSection(narratives().key))
            builder.setType("element")
            builder.setValue(item.narrative.id.toString())
            builder.send()
        }
    }

    override fun getCoverView(): NarrativeCoverView = coverView

    /**
     * The key uses the same StoriesContainerExt.narrativeKey format that openStories passes as the
     * starting story.
     */
    override fun getStoryKey(): String = StoriesContainerExt.narrativeKey(getNarrative().id)

    private fun getNarrative() = item.narrative

    private fun openStories() {
        // A narrative that cannot be seen only shows an error toast, but the click handler still
        // sends the analytics event.
        if (!getNarrative().canSee()) {
            ToastUtils.showToast(R.string.narrative_open_story_error)
        } else {
            val activity = context.toActivity()

            if (activity != null) {
                // Each narrative is wrapped in a SimpleStoriesContainer in list order. The dialog
                // animates from the cover point to full screen.
                StoryViewDialog(activity,
                        narratives.map { SimpleStoriesContainer(it) }.toArrayList(),
                        StoriesContainerExt.narrativeKey(getNarrative().id),
                        object: StoryViewDialog.StoryViewDialogListener {
                            override fun onStorySelected(value: String) {
                                onCoverClick(value)
                            }

                            override fun getStoryView(value: String): View = onCoverView(value)
                        },
                        StoriesController.SourceType.NARRATIVE_SECTION,
                        SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE)
                ).apply {
                    setInOutAnimation(StoryViewDialog.InOutAnimation.PointToFullScreen)
                    show()
                }
            } else {
                // When the context has no activity, the narrative is opened through openNarrative
                // with the snippet source type instead of the dialog.
                openNarrative(
                        context,
                        getNarrative(),
                        StoriesController.SourceType.NARRATIVE_SNIPPET
                )
            }
        }
    }


    override fun onBind(item: NarrativeProfileItem) {
        // The narrative comes from the holder's item, which bind sets before onBind runs.
        coverView.bind(getNarrative())

        titleView.text = getNarrative().title

        // Seen narratives get the subtitle text appearance and the regular font, while unseen ones
        // get the main text appearance and the medium font.
        val style = if (getNarrative().isSeen()) R.attr.vk_ui_header_subtitle_text else R.attr.vk_ui_text
        titleView.setTextAppearanceAttr(style)
        // The typeface is set after the text appearance so that the appearance cannot replace the
        // chosen font.
        titleView.typeface = if (getNarrative().isSeen()) Font.Regular.getTypeface() else Font.Medium.getTypeface()
    }
}
