/*
 * Shows a user's profile header: the name with an optional verified badge, a status line, an
 * online line and a photo or story circle. The inner holder finds its views and wires click
 * handlers once in init, and bind fills every view from the bound item's profile. Holders are
 * reused, so bind resets colors, visibility and clickability on every call. Clicks go back to the
 * presenter to play the status track, open the status edit dialog or show the photo actions
 * dialog.
 */
package com.vk.profile.adapter.items

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.view.TextViewEllipsizeEnd
import com.vk.core.formatters.OnlineFormatter
import com.vk.core.utils.SpaceSpannableUtils
import com.vk.core.utils.SpannableUtils
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.music.MusicTrack
import com.vk.emoji.Emoji
import com.vk.core.extensions.TextViewExt
import com.vk.extensions.setOnClick
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.ui.f.showEditDialog
import com.vk.profile.utils.OnlineFormatterExt
import com.vk.profile.utils.isCurrentUser
import com.vk.profile.utils.isPhotoActionsDisabled
import com.vk.stories.view.StoryCircleImageView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder

class UserHeaderStatusItem(profile: ExtendedUserProfile, presenter: UserPresenter) : BaseInfoItem() {
    private val profile: ExtendedUserProfile
    private val presenter: UserPresenter
    /**
     * All header-status items share this fixed view type, so the adapter can reuse their holders
     * for one another.
     */
    override fun getViewType() = -47

    inner class UserHeaderStatusHolder(parent: ViewGroup) : RecyclerHolder<UserHeaderStatusItem>(R.layout.profile_header_status, parent) {
        private val titleView: TextViewEllipsizeEnd
        private val subtitleView: TextView
        private val onlineView: TextView
        private val photoView: StoryCircleImageView
        private val addPhotoLabel: View
        private val formatter: OnlineFormatter
        override fun bind(item: UserHeaderStatusItem) {
            val profile: ExtendedUserProfile = item.profile
            titleView.setText(profile.profile.fullName, null, false)
            // For verified profiles, a 6-unit space and the centered verify icon are built as a
            // separate span and passed to setEllipsizedText, after the name was set above.
            if (profile.profile.verifyInfo.isVerified) {
                val builder1 = SpannableStringBuilder()
                builder1.append(SpaceSpannableUtils.space(6.0f))
                val image = VerifyInfoHelper.createIcon(profile.profile.verifyInfo, itemView.context)
                val spannableUtils = SpannableUtils(drawable = image)
                spannableUtils.setAlignment(SpannableUtils.centerAlignment())
                builder1.append(spannableUtils.build(itemView.context))
                titleView.setEllipsizedText(builder1)
            }
            // The color is reset to muted on every bind, because a reused holder may still carry
            // the action color from the own-profile branch.
            val statusText: CharSequence = Emoji.getInstance().replaceEmoji(profile.activity)
            TextViewExt.setTextColorAttr(subtitleView, R.attr.text_muted)
            // The status shows only when it is non-empty and the profile is not a service profile.
            // Otherwise the current user sees a set-status prompt in the action color, and for
            // anyone else the line is hidden.
            if (statusText.length != 0 && !UserPresenter.isServiceProfile(profile.profile.uid)) {
                subtitleView.setText(statusText)
                subtitleView.setVisibility(View.VISIBLE)
            } else if (profile.isCurrentUser) {
                subtitleView.setText(getString(R.string.profile_status_set))
                TextViewExt.setTextColorAttr(subtitleView, R.attr.action_text)
                subtitleView.setVisibility(View.VISIBLE)
            } else {
                subtitleView.setVisibility(View.GONE)
            }
            onlineView.setText(OnlineFormatterExt.formatOnline(formatter, profile.profile))
            // Service profiles never show the online line. If the formatter gives no text, a
            // restricted profile shows the restricted notice and keeps the visibility set here;
            // any other profile hides the line.
            onlineView.setVisibility(if (UserPresenter.isServiceProfile(profile.profile.uid)) View.GONE else View.VISIBLE)
            if (onlineView.getText() == null || onlineView.length() == 0) {
                if (profile.isRestricted) {
                    onlineView.setText(R.string.profile_restricted)
                } else {
                    onlineView.setVisibility(View.GONE)
                }
            }
            // Only the first story container drives the circle; null clears a ring left from an
            // earlier bind.
            if (profile.hasStories()) {
                photoView.setStoryContainer(profile.stories.get(0))
            } else {
                photoView.setStoryContainer(null)
            }
            addPhotoLabel.setVisibility(View.GONE)
            photoView.setPlaceholderImage(R.drawable.sharing_target_placeholder)
            photoView.setEmptyImagePlaceholder(R.drawable.user_placeholder_empty)
            // The first match wins: a real photo, then the add-photo label for the current user's
            // unrestricted profile with no stories (nothing is loaded), then the avatar, then the
            // null-photo case. If none match, no load call is made.
            if (profile.hasPhoto) {
                photoView.load(profile.profile.photo)
            } else if (!profile.hasStories() && profile.isCurrentUser && !profile.isRestricted) {
                addPhotoLabel.setVisibility(View.VISIBLE)
            } else if (profile.hasAvatar()) {
                photoView.load(profile.avatar.imageUrl())
            } else if (profile.profile.photo == null) {
                photoView.load("")
            }
            if (item.profile.isPhotoActionsDisabled()) {
                photoView.setClickable(false)
                photoView.setLongClickable(false)
            } else {
                photoView.setClickable(true)
                photoView.setLongClickable(true)
            }
        }

        init {
            titleView = itemView.findViewById(R.id.title)
            subtitleView = itemView.findViewById(R.id.subtitle)
            onlineView = itemView.findViewById(R.id.online)
            photoView = itemView.findViewById(R.id.user_photo)
            addPhotoLabel = itemView.findViewById(R.id.add_photo_label)
            formatter = OnlineFormatter(parent.context)
            // When a status track exists, a click plays it, even on the current user's profile.
            // Only when there is no track does the current user get the edit dialog. This handler
            // uses the enclosing item's presenter.
            subtitleView.setOnClick {
                val profile = item.profile
                val track: MusicTrack? = profile.statusTrack
                if (track != null) {
                    (presenter as BaseProfilePresenter<*>).playTrack(track)
                } else if (profile.isCurrentUser) {
                    showEditDialog(itemView.context, presenter, profile.activity)
                }
            }
            // Photo click and long click use the bound item's presenter and profile; the long
            // click returns true to consume the event.
            photoView.setOnClick {
                item.presenter.showActionsDialog(it, item.profile)
            }
            photoView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    item.presenter.showActionsDialog(v, item.profile)
                    return true
                }
            })
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        return UserHeaderStatusHolder(parent)
    }

    init {
        this.presenter = presenter
        this.profile = profile
    }
}
