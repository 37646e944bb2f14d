/*
 * Builds the header buttons of a profile inside a HeaderActionButtons view. The holder sets
 * styling and padding once in init. bind either hides the whole row or turns the profile's state
 * into an ordered list of ActionButtonSpec entries, each tagged with a string. It then hands that
 * list to the view along with the shared click listener.
 */
package com.vk.profile.adapter.items

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import com.vk.core.util.Screen
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.profile.utils.isCurrentUser
import com.vk.profile.utils.shouldHideHeaderButtons
import com.vk.profile.utils.UiUtilites
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.holder.RecyclerHolder

class HeaderButtonsItem(
    private val profile: ExtendedUserProfile,
    private val listener: View.OnClickListener
) : BaseInfoItem() {

    private val viewType = -48

    inner class HeaderButtonsHolder(parent: ViewGroup) :
        RecyclerHolder<HeaderButtonsItem>(R.layout.profile_info_header_buttons, parent) {

        /**
         * Colours and backgrounds are set once per created view, so bind only replaces the
         * listener and the button list.
         */
        init {
            with(itemView as HeaderActionButtons) {
                setPrimaryIconColor(R.attr.vk_theme_icon_blue_button)
                setSecondaryIconColor(R.attr.vk_theme_icon_secondary)
                setPrimaryButtonBackground(R.drawable.vkim_simple_button_bg)
                setPrimaryButtonTextColor(R.attr.vk_theme_icon_blue_button)
                setSecondaryButtonBackground(R.drawable.vkim_secondary_button_bg)
                setSecondaryButtonTextColor(R.attr.vk_theme_icon_secondary)
            }

            val metrics = resources.getDimensionPixelSize(R.dimen.space_16)

            // The left padding is space_16 and the right padding is 8dp less. For example, if
            // space_16 is 48 px at density 3, that gives 48 px on the left and 24 px on the right.
            itemView.setPadding(
                metrics,
                0,
                metrics - Screen.dp(8),
                0
            )
        }

        override fun bind(item: HeaderButtonsItem) {
            with(itemView as HeaderActionButtons) {
                val profile = item.profile
                val context = itemView.context

                // The listener is set before the visibility checks, so it is updated even when the
                // row ends up hidden.
                setOnButtonClickListener(item.listener)

                // For someone else's profile, the row is hidden when the current account's uid is
                // 0, when friendStatus is -1, or when the profile is deactivated. The user's own
                // profile skips this test and only goes through shouldHideHeaderButtons.
                if (!profile.isCurrentUser && (VKAccountManager.getCurrent().getUid() == 0 || profile.friendStatus == -1 || profile.isDeactivated())) {
                    itemView.isGone = true
                    return
                } else if (profile.shouldHideHeaderButtons()) {
                    itemView.isGone = true
                    return
                } else {
                    // An earlier bind may have hidden this recycled view, so it is shown again
                    // explicitly.
                    itemView.isGone = false
                }

                val actions = mutableListOf<HeaderActionButtons.ActionButtonSpec>()

                if (profile.isCurrentUser) {
                    actions += HeaderActionButtons.ActionButtonSpec(
                        R.string.profile_edit_btn_title,
                        "edit"
                    ).apply {
                        setPrimary(false)
                    }
                } else {
                    actions += HeaderActionButtons.ActionButtonSpec(
                        R.string.profile_write_message,
                        "message"
                    ).apply {
                        // The message spec stays in the list but is set to GONE when canWrite is
                        // false.
                        if (!profile.canWrite) {
                            setVisibility(View.GONE)
                        }
                    }

                    // friendStatus 0 gives an "add" button whose label depends first on isClosed
                    // and then on canAddToFriends. Any other status gives an "options" button
                    // labelled with that status.
                    if (profile.friendStatus == 0) {
                        val id = if (profile.isClosed) {
                            R.string.add_to_friends_close
                        } else if (!profile.canAddToFriends) {
                            R.string.add_to_friends
                        } else {
                            R.string.add_to_friends_subscribe
                        }

                        actions += HeaderActionButtons.ActionButtonSpec(
                            id,
                            "add"
                        )
                    } else {
                        // For example, status 1 with canAddToFriends true gives the accept label,
                        // 2 gives the request-received label, and 3 gives the is-friend label. Any
                        // other value gives an empty title, leaving only the styled suffix.
                        val title = if (profile.friendStatus == 1) {
                            val id = if (profile.canAddToFriends) {
                                R.string.friend_status_accept
                            } else {
                                R.string.profile_btn_subscribed
                            }

                            context.getString(id)
                        } else if (profile.friendStatus == 2) {
                            context.getString(R.string.profile_btn_req_rcvd)
                        } else if (profile.friendStatus == 3) {
                            context.getString(R.string.profile_btn_is_friend)
                        } else {
                            ""
                        }

                        val builder = SpannableStringBuilder(title).apply {
                            // A no-break space joins the title to the buildStyledText output, so a
                            // line break cannot fall between them.
                            append("\u00A0")
                            append(UiUtilites.buildStyledText())
                        }

                        actions += HeaderActionButtons.ActionButtonSpec(
                            builder,
                            "options"
                        ).apply {
                            setPrimary(false)
                        }
                    }
                }


                setButtonHolders(actions)
                setButtonsType(2)
                updateButtons()
            }
        }
    }

    override fun getViewType(): Int = viewType

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        return HeaderButtonsHolder(parent)
    }
}
