/*
 * Builds and binds the header at the top of a community profile. The view type and the post-layout
 * callback follow the same rule on BaseProfileFragment.headerMode and the presenter's cover model,
 * so they stay in step. The holder fills the name, verification icon, labels, cover and avatar
 * from the ExtendedCommunityProfile. Avatar taps go either to the story viewer or to the
 * presenter's photo actions, and each sends a CommunityScreenEvent. Opening stories pauses the
 * scope's player controller while the dialog is open and resumes it on dismiss.
 */
package com.vk.profile.adapter.items

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.toActivity
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.stories.model.StoriesContainer
import com.vk.emoji.Emoji
import com.vk.extensions.runOnLayout
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUI
import com.vk.libvideo.VideoUI2
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.media.player.video.view.VideoTextureView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.di.CommunityFragmentUiScope
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityBorderedImageView
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.ui.header.BaseHeaderView
import com.vk.profile.ui.header.CommunityHeaderView
import com.vk.profile.utils.CommunityExt
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.vk.stories.util.StoriesUtil
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CommunityHeaderItem(private val profile: ExtendedCommunityProfile, val presenter: CommunityPresenter, val scope: CommunityFragmentUiScope, private val listener: View.OnClickListener) : BaseInfoItem() {

    companion object HeaderOffsets {
        // View type depends on the header mode and on whether a cover is present
        fun getOffset(presenter: CommunityPresenter): Int {
            // Example: headerMode 0 with a cover model gives -36, headerMode 0 without one gives
            // -23, and any other mode gives -24.
            if (BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null) {
                return -36
            } else if (BaseProfileFragment.headerMode == 0) {
                return -23
            } else {
                return -24
            }
        }
    }

    override fun getViewType(): Int {
        return HeaderOffsets.getOffset(presenter)
    }

    override fun createViewHolder(group: ViewGroup): RecyclerHolder<CommunityHeaderItem> {
        val context = group.context
        val view = CommunityHeaderView.create(context, presenter)
        // The listener is read here, so setOnAttachListener must be called before the holder is
        // created; later calls do not reach views that are already built.
        view.setOnAttachViewListener(onAttachListener)
        // Same condition as the -36 view type; the presenter is told the header is ready only
        // after the view has been laid out.
        if (BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null) {
            view.runOnLayout {
                presenter.onHeaderReady()
            }
        }
        return CommunityHeaderHolder(view)
    }

    private var onAttachListener: ((BaseHeaderView) -> Unit)? = null

    fun setOnAttachListener(listener: ((BaseHeaderView) -> Unit)?) {
        onAttachListener = listener
    }

    class CommunityHeaderHolder(private val headerView: CommunityHeaderView) : RecyclerHolder<CommunityHeaderItem>(headerView), VideoUI.VideoUiHolder {
        private val videoUi = HeaderVideoUi(headerView)

        override fun bind(item: CommunityHeaderItem) {
            val profile = item.profile
            headerView.bindCommunity(profile, item.presenter)
            // Reset to the default state first, since a reused view may still show the unavailable
            // or empty-photo state; the branch below may override it.
            headerView.showDefault()
            val fullName: CharSequence = Emoji.getInstance().replaceEmoji(profile.profile.fullName)
            headerView.getProfileName().setText(fullName, null, false)
            if (profile.profile.verifyInfo.isVerified) {
                headerView.setVerifiedName(VerifyInfoHelper.createIcon(profile.profile.verifyInfo, itemView.context, headerView.getVerifyIconsTheme()))
            }
            // TextUtils.isEmpty treats null and "" alike, so either value hides the matching
            // label, and the ?. calls skip labels the header view does not have.
            val pair = getHeaderLabels(profile)
            if (TextUtils.isEmpty(pair.first)) {
                headerView.label?.visibility = View.GONE
            } else {
                headerView.label?.visibility = View.VISIBLE
                headerView.label?.text = pair.first
            }
            if (TextUtils.isEmpty(pair.second)) {
                headerView.secondaryLabel?.visibility = View.GONE
            } else {
                headerView.secondaryLabel?.visibility = View.VISIBLE
                headerView.secondaryLabel?.text = pair.second
            }
            headerView.bindProfile(profile);
            headerView.setButtonsClick(item.listener)
            // A CoverViewPager cover is shown whenever the presenter has a cover; any other cover
            // view follows profile.hasCoverImage().
            if (item.presenter.hasCover() && headerView.getGroupCover() is CoverViewPager) {
                ViewUtils.setVisibility(headerView.getGroupCover(), View.VISIBLE)
            } else {
                ViewUtils.setVisibility(headerView.getGroupCover(), if (profile.hasCoverImage()) View.VISIBLE else View.GONE)
            }
            // Exactly one avatar state is chosen: unavailable, photo loaded, or empty photo.
            if (profile.isUnavailable()) {
                headerView.showUnavailable()
                headerView.setUnavailableText(profile.unavailableInfo.text);
            } else if (profile.hasPhoto) {
                headerView.showDefault()
                headerView.getProfilePhoto().load(profile.photo)
                updateStoryRing(profile)
                // A tap opens stories only when the first container has stories; otherwise it
                // opens the photo through the presenter and logs an avatar "default" event.
                headerView.getProfilePhoto().setOnClickListener {
                    if (profile.storiesContainers.isNotEmpty() && profile.storiesContainers[0].hasStories()) {
                        openStory(profile.storiesContainers, profile.storiesContainers[0])
                    } else {
                        item.presenter.openPhoto(itemView.context)
                        val tracker = CommunityScreenEvent(item.profile.profile.uid)
                        tracker.setElement("avatar")
                        tracker.setAction("default")
                        tracker.send()
                    }
                }
            } else {
                headerView.showEmptyPhoto()
                updateStoryRing(profile)
                // Without a photo, the fallback runs only when
                // CommunityExt.canSendDontHavePermissionMessage allows it, and it calls
                // onPhotoClick(false); otherwise the tap does nothing.
                headerView.getProfilePhoto().setOnClickListener {
                    if (profile.storiesContainers.isNotEmpty() && profile.storiesContainers[0].hasStories()) {
                        openStory(profile.storiesContainers, profile.storiesContainers[0])
                    } else if (CommunityExt.canSendDontHavePermissionMessage(profile)) {
                        item.presenter.onPhotoClick(false)
                        val tracker = CommunityScreenEvent(item.profile.profile.uid)
                        tracker.setElement("avatar")
                        tracker.setAction("default")
                        tracker.send()
                    }
                }
            }
        }

        fun openStory(list: ArrayList<StoriesContainer>, container: StoriesContainer) {
            // If no container matches the unique id, no dialog opens and no event is sent.
            val storyOwner = StoriesUtil.findByUniqueId(list, container.uniqueId)
            if (storyOwner != null) {
                // Paired with resume in the dismiss listener, so playback restarts once the story
                // viewer closes.
                item.scope.getPlayerController().pause()
                // toActivity() must yield an activity here; the !! throws if the context has none.
                val dialog = StoryViewDialog(itemView.context.toActivity()!!, list, container.uniqueId, object : StoryViewDialog.StoryViewDialogListener {
                    override fun onStoryAction(action: String) {}

                    override fun getStoryView(storyOwnerId: String): VKImageView? {
                        // Returns the current header's avatar from the presenter's view, or null
                        // when there is no header view.
                        return item.presenter.view.getHeaderView()?.getProfilePhoto()
                    }
                }, StoriesController.SourceType.PROFILE, item.presenter.getRef().orEmpty())
                dialog.setOnDismissListener {
                    item.scope.getPlayerController().resume()
                }
                dialog.show()
                val tracker = CommunityScreenEvent(item.profile.profile.uid)
                tracker.setElement("avatar")
                // The action depends on list[0], not on the chosen container: "story" when it has
                // new stories, else "seen_story".
                tracker.setAction(if (list[0].hasNewStories()) "story" else "seen_story")
                tracker.send()
            }
        }

        private fun updateStoryRing(profile: ExtendedCommunityProfile) {
            // Only the first container drives the ring, and an empty list clears it; the cast
            // throws if the avatar is not a CommunityBorderedImageView.
            if (profile.storiesContainers.isNotEmpty()) {
                val container = profile.storiesContainers[0]
                if (container != null) {
                    (headerView.getProfilePhoto() as CommunityBorderedImageView).setStoryContainer(container)
                }
            } else {
                (headerView.getProfilePhoto() as CommunityBorderedImageView).resetStoryContainer()
            }
        }

        override fun getVideoUi(): VideoUI {
            return videoUi
        }

        /**
         * Minimal VideoUI for the header: focus changes are ignored, and the autoplay config is
         * created once per holder.
         */
        private class HeaderVideoUi(private val view: View) : VideoUI {
            override fun setFocusController(ui: VideoUI2) {}
            private val autoPlayConfig = AutoPlayConfig.create(autoPlay = true)

            override fun getVideoConfig(): AutoPlayConfig
                    = autoPlayConfig

            override fun getVideoView(): VideoTextureView
                    = view.findViewById(R.id.video_view)

            override fun setVideoFocused(focused: Boolean) {}
        }
    }
}
