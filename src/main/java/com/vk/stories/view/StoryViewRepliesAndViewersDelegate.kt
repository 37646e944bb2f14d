/*
 * Drives the replies-and-viewers counter on a story: it binds the counter to the current story,
 * and a tap either opens a reply camera or shows a bottom sheet listing replies and viewers. The
 * delegate keeps no story state of its own. Every method reads storyView.currentStory and
 * storyView.storiesContainer at call time and returns early where the story is null.
 * showRepliesAndViewersDialog picks the sheet size and footer from ownership, group status and
 * comment permission. Both the footer button and taps on an empty story go through
 * checkAndLaunchCamera, which checks comment permission, deletion and expiry before launchCamera
 * starts the camera activity.
 */
package com.vk.stories.view

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.vk.cameraui.CameraUI
import com.vk.cameraui.builder.CameraBuilder
import com.vk.common.view.VKBottomSheetButtonView
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryViewAction
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.StoryRepliesAndViewersView
import com.vk.stories.views.StoryRepliesAndViewsView
import com.dalsaza.lite.R
import com.dalsaza.lite.k0.VKBottomSheetDialog

internal class StoryViewRepliesAndViewersDelegate(private val storyView: StoryView) {

    /**
     * Null when the layout has no view with this id; every use is guarded by ?. or ?.let.
     */
    private val repliesView: StoryRepliesAndViewsView? = storyView.findViewById(R.id.story_view_replies)

    init {
        repliesView?.setOnClickListener { onReplyButtonClick() }
    }

    fun updateRepliesView()  {
        repliesView?.run {
            bind(storyView.storiesContainer, storyView.currentStory)
        }
    }

    fun showRepliesAndViewersDialog() {
        val entry = storyView.currentStory ?: return
        val unreadCount = StoriesController.getUnreadCount(entry.ownerId, entry.id)
        // With no replies, views, unread items or questions there is nothing to list, so no sheet
        // opens.
        if (entry.repliesCount == 0 && entry.viewsCount == 0 && unreadCount == 0 && entry.questionsCount == 0) {
            return
        }
        if (entry.repliesCount > 0) {
            // The open is tracked only when the story has replies.
            storyView.trackAction(StoryViewAction.OPEN_REPLIES_LIST)
        }
        val ctx = storyView.context
        val container = storyView.storiesContainer
        val source = storyView.sourceType
        // Outside legacy mode, the owner's stories with at least one view get a sheet that peeks
        // at half the screen height (1000px on a 2000px screen). This sheet has no footer and does
        // not mark replies or views read.
        if (!StoriesController.isLegacyMode() && container.isMyStories && entry.viewsCount > 0) {
            val bottomSheet = VKBottomSheetDialog(ctx, R.style.VKBottomSheetDialog)
            val view = StoryRepliesAndViewersView(storyView, StoryEntryExtended(entry, container.owner), source)
            val desiredHeight = Screen.getHeight() / 2
            view.setMinHeight(desiredHeight)
            bottomSheet.setPeekHeight(desiredHeight)
            bottomSheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val window = bottomSheet.window
            // The fullscreen window flag is added on phones only, not on tablets.
            if (window != null && !Screen.isTablet(ctx)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            storyView.showDialog(bottomSheet)
        } else {
            val bottomSheet = VKBottomSheetDialog(ctx, R.style.VKBottomSheetDialog)
            bottomSheet.setTrackingScreen(SchemeStat.EventScreen.STORY_REPLIES_LIST)
            var showFooterButton = false
            val view = StoryRepliesAndViewersView(storyView, StoryEntryExtended(entry, container.owner), source)
            // Opening one's own stories marks new replies and views as read before the sheet is
            // laid out.
            if (container.isMyStories) {
                markRepliesAndViewsRead()
                var sheetHeight = Screen.getHeight() * 50 / 100
                view.setMinHeight(sheetHeight)
                bottomSheet.setPeekHeight(sheetHeight)
                // Group stories that accept comments grow to 488dp and get the reply footer;
                // otherwise the half-screen height set above stays.
                if (container.isGroup) {
                    if (entry.canComment) {
                        showFooterButton = true
                        sheetHeight = Screen.dp(488)
                    }
                }
                // Re-applies the height, which differs from the first call only in the group case.
                view.setMinHeight(sheetHeight)
                bottomSheet.setPeekHeight(sheetHeight)
                // The content is laid out at screen height minus 24dp while the sheet peeks at
                // sheetHeight.
                bottomSheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.getHeight() - Screen.dp(24)))
            } else {
                // Other people's stories get a fixed 300dp sheet, with the footer shown only if
                // commenting is allowed.
                val sheetHeight = Screen.dp(300)
                showFooterButton = entry.canComment
                view.setMinHeight(sheetHeight)
                bottomSheet.setPeekHeight(sheetHeight)
                bottomSheet.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheetHeight))
            }
            if (showFooterButton) {
                val listener = View.OnClickListener {
                    bottomSheet.dismiss()
                    // The origin string tags this camera launch as coming from the list rather
                    // than the counter.
                    checkAndLaunchCamera("story_replies_list")
                }
                val button = VKBottomSheetButtonView(ctx)
                button.bind(ResUtils.str(R.string.send_stories_reply), listener)
                // Reserves 68dp at the bottom of the list while the footer button is shown.
                view.setPadding(0, 0, 0, Screen.dp(68))
                bottomSheet.setTopView(button)
            }
            var window = bottomSheet.window
            if (window != null && !Screen.isTablet(ctx)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            storyView.showDialog(bottomSheet)
        }
    }

    private fun markRepliesAndViewsRead() {
        val entry = storyView.currentStory
        // Only the owner's stories are marked. Each counter is zeroed locally after its mark call,
        // so the re-bound counter view shows no new items.
        if (entry != null && entry.isMine) {
            if (entry.newRepliesCount > 0) {
                StoriesController.markRepliesRead(entry)
                entry.newRepliesCount = 0
            }
            if (entry.newViewsCount > 0) {
                StoriesController.markViewsRead(entry)
                entry.newViewsCount = 0
            }
            updateRepliesView()
        }
    }

    fun setRepliesVisibility(visibility: Int) {
        repliesView?.let {
            repliesView.visibility = visibility
        }
    }

    private fun onReplyButtonClick() {
        val entry = storyView.currentStory ?: return
        // A story with no replies, views or other activity has nothing to list, so the tap goes
        // straight to the reply camera.
        if (entry.repliesCount <= 0 && entry.viewsCount <= 0 && !entry.hasActivity()) {
            checkAndLaunchCamera("story_reply")
        } else {
            showRepliesAndViewersDialog()
        }
    }

    private fun checkAndLaunchCamera(origin: String) {
        val entry = storyView.currentStory ?: return
        // No camera opens for stories that disallow comments or are deleted.
        if (!entry.canComment || entry.isDeleted) return
        // expiresAt is compared with the current epoch milliseconds; for an expired story the call
        // does nothing.
        if (entry.expiresAt > System.currentTimeMillis()) {
            launchCamera(origin)
        }
    }

    private fun launchCamera(origin: String) {
        val entry = storyView.currentStory
        val container = storyView.storiesContainer
        val stiker = StoryEntryExtended(entry, container.owner)
        CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER), origin).also {
            it.setAllowedStates(CameraUI.defaultStates())
            it.setState(CameraUI.States.STORY)
            // The track code is null when there is no current story.
            it.setTrackCode(entry?.trackCode)
            it.setReplyTo(stiker)
            val intent = it.buildIntent(storyView.context)
            // Without an activity starter, nothing is launched and REPLY is not tracked.
            storyView.activityStarter?.let { launcher ->
                // request code of the story reply camera
                launcher.startActivityForResult(intent, 9091)
                storyView.trackAction(StoryViewAction.REPLY)
            }
        }
    }
}
