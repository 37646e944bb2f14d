/*
 * Binds one stories container to a StoryPreview feed cell and handles taps and long presses on it.
 * A tap on the user's own empty container opens the story creator. Any other tap notifies the
 * click listener and opens StoryViewDialog over a viewer list built from the block callback's
 * containers. A long press on someone else's finished container shows either a grouped-settings
 * dialog or a popup of actions. The dialog listener maps a story id back to the matching on-screen
 * preview by scanning the parent's children.
 */
package com.vk.stories.holders

import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.core.util.AlertDialogs
import com.vk.core.util.toActivity
import com.vk.dto.stories.extensions.isInProgress
import com.vk.dto.stories.extensions.isOwnMultiple
import com.vk.dto.stories.extensions.isOwnSingle
import com.vk.dto.stories.extensions.isPromo
import com.vk.dto.stories.model.CommunityGroupedStoriesContainer
import com.vk.dto.stories.model.StoriesContainer
import com.vk.extensions.isFastClick
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.vk.stories.settings.GroupedStoriesSettingsFragment
import com.vk.stories.util.StoriesContainerPopupActionsBuilder
import com.vk.stories.util.StoriesUtil
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.ui.holder.RecyclerHolder

/**
 *  Item holder for a stories container preview
 */
class StoriesItemHolder(
    view: View, group: ViewGroup,
    val blockCallback: StoriesBlockHolder.StoriesBlockCallback,
    private val storyInfo: StoryInfoHolder,
    private val storyClickListener: StoryClickListener?,
    private val sourceType: StoriesController.SourceType,
    private val trackCode: String
) : RecyclerHolder<StoriesContainer>(view, group), View.OnClickListener, View.OnLongClickListener {

    /**
     * The same holder handles both tap and long press for the whole cell.
     */
    init {
        itemView.setOnLongClickListener(this)
        itemView.setOnClickListener(this)
    }

    private fun showSettingsDialog(container: CommunityGroupedStoriesContainer) {
        val context = context
        val dialogBuilder = AlertDialogs.createBuilder(context)

        dialogBuilder.addItem(R.string.stories_grouped_settings, Runnable {
            GroupedStoriesSettingsFragment
                .GroupedStoriesSettingsNavigator()
                .open(context)
        })

        dialogBuilder.show()
    }

    private fun updateContentDescription(container: StoriesContainer) {
        val name = container.getOwnerName()
        // The cases are checked in order: own single, own multiple, own container with no stories,
        // then any other owner. An own container with stories is described by one of the first two
        // branches when either matches.
        when {
            container.isOwnSingle() -> itemView.contentDescription =
                    formatString(R.string.stories_own_single_description, name)
            container.isOwnMultiple() -> itemView.contentDescription =
                    formatString(R.string.stories_own_multiple_description, name)
            ((container.isMine && !container.hasStories())) -> itemView.contentDescription =
                    getString(R.string.stories_add_story_description)
            else -> itemView.contentDescription =
                    formatString(R.string.stories_owner_description, name)
        }
    }

    private fun showPopupMenu(container: StoriesContainer) {
        val group = parent
        val context = group.context
        val builder = StoriesContainerPopupActionsBuilder(context)
        builder.setContainer(container)
        // The delete action appears only when avatars are shown and the container is neither
        // official nor promo.
        builder.setWithDelete(storyInfo.showAvatar &&
                !container.isOfficial && !container.isPromo())
        builder.show()
    }

    /**
     * itemView must be a StoryPreview; the unchecked cast throws for any other view.
     */
    override fun bind(entry: StoriesContainer) {
        (itemView as StoryPreview).story = entry
        updateContentDescription(entry)
        StoriesController.onContainerBound(entry, sourceType)
    }

    fun startStory() {
        val container = getItem()

        if (container != null) {
            // If getContainers returns null, the block callback's list is used instead.
            val list = blockCallback.getContainers() ?: blockCallback.list

            // The own-container checks run before isGrouped, so only non-own grouped containers
            // get groupedViewerList. Every other case uses viewerList.
            val containers = when {
                container.isOwnSingle() -> StoriesUtil.viewerList(list)
                container.isOwnMultiple() -> StoriesUtil.viewerList(list)
                container.isGrouped -> StoriesUtil.groupedViewerList(list)
                else -> StoriesUtil.viewerList(list)
            }

            // If the tapped container is missing from the built list, nothing opens and no
            // analytics event is sent.
            StoriesUtil.findByUniqueId(containers, container.uniqueId) ?: return

            val context = itemView.context

            // toActivity()!! throws when the item's context does not resolve to an activity.
            StoryViewDialog(
                context.toActivity()!!,
                containers,
                container.uniqueId,
                object : StoryViewDialog.StoryViewDialogListener {
                    override fun onStorySelected(id: String) {
                        id?.let { blockCallback.scrollToStory(it) }
                    }

                    // Returns the image view of the visible preview whose story has this unique
                    // id. It returns null when there is no parent or no such child is attached.
                    override fun getStoryView(id: String): View? {
                        val group = parent ?: return null
                        var result: View? = null
                        for (i in 0 until group.childCount) {
                            val view = group.getChildAt(i)
                            if (view is StoryPreview && view.story?.uniqueId == id) {
                                result = view.storyImageView
                                break
                            }
                        }

                        return result
                    }
                },
                sourceType,
                trackCode
            ).show()

            // Sent after the viewer is shown, and only for the DISCOVER view type.
            if (storyInfo.viewType == StoryInfoHolder.ViewType.DISCOVER) {
                Analytics.event("stories_discover_open_viewer").send()
            }
        }
    }

    override fun onClick(v: View) {
        if (isFastClick()) return

        val container = getItem()

        if (container != null) {
            // Own containers without stories open the creator instead of the viewer, with
            // "new_story_avatar" as the source.
            if (container.isMine && !container.hasStories()) {
                val context = itemView.context
                StoriesLauncher.launch(context, trackCode, "new_story_avatar")
            } else {
                storyClickListener?.onStoryClick(container)
                startStory()
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        if (isFastClick()) return false

        val container = getItem()

        // All four conditions must hold. Otherwise false is returned and the long press is not
        // consumed.
        if (
            container != null
            && !container.isMine
            && container.hasStories()
            && !container.isInProgress()
        ) {

            // Grouped community containers get only the settings dialog; all others get the popup
            // actions.
            if (container is CommunityGroupedStoriesContainer) {
                showSettingsDialog(container)
            } else {
                showPopupMenu(container)
            }

            return true
        }

        return false
    }
}
