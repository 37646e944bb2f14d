/*
 * Builds a row of equally weighted action buttons for a profile header. createViewHolder makes an
 * empty LinearLayout, and the holder's init fills it with three or four StatusButtonView children.
 * bind then gives each child, by position, the data for either another person's actions (info,
 * call, pay, gift) or the current user's actions (call, live, post, notifications). One shared
 * ButtonClickListener reads each button's type and forwards the click to the matching
 * UserPresenter method. The child count is fixed when the holder is created, so bind can only
 * write to positions that exist.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.vk.extensions.setClickListener
import com.vk.core.util.Screen
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.ui.community.StatusButtonView
import com.vk.profile.utils.isCurrentUser
import com.vk.profile.utils.hidesNotificationButton
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder

class HeaderActionsItem(
    private val profile: ExtendedUserProfile,
    private val presenter: UserPresenter
) : BaseInfoItem() {

    private val viewType = -49

    /**
     * The count is four when the notification button is shown and three when it is hidden. It is
     * read in init to decide how many children to add, and in bind to decide whether index 3
     * exists.
     */
    private val buttonCount: Int
        get() = if (!profile.hidesNotificationButton()) 4 else 3

    /**
     * This is an inner class, so buttonCount, presenter and createStatusButton come from the item
     * that created the holder, not from an item bound later.
     */
    inner class HeaderActionsHolder(parent: ViewGroup, view: View) :
        RecyclerHolder<HeaderActionsItem>(view) {
        /**
         * One listener serves every button and tells them apart by the type that bind passes in
         * through setData.
         */
        private val clickListener = ButtonClickListener()

        init {
            // The same padding goes on both sides: the space_16 dimension less 8dp. For example,
            // if space_16 is 48 px at density 3, the padding is 48 − 24 = 24 px.
            val padding = resources.getDimensionPixelSize(R.dimen.space_16) - Screen.dp(8)
            itemView.setPadding(padding, 0, padding, 0)
            repeat(buttonCount) {
                // Children are appended in order, so the indices used in bind follow the order in
                // which they were added here.
                createStatusButton(itemView as ViewGroup).setClickListener(clickListener)
            }
        }

        /**
         * Maps a type constant to its icon, label and colour attribute. The type travels inside
         * the data and is what ButtonClickListener later reads back from the view. Any value
         * outside the eight constants throws.
         */
        private fun buildButtonData(i: Int, profile: ExtendedUserProfile): StatusButtonView.ButtonData {
            return when (i) {
                FRIEND_INFO_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        FRIEND_INFO_BUTTON_TYPE,
                        R.drawable.ic_info_24,
                        R.string.friend_info,
                        R.attr.color_info_button_menu
                    )

                FRIEND_CALL_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        FRIEND_CALL_BUTTON_TYPE,
                        R.drawable.ic_call_24,
                        R.string.call,
                        R.attr.color_info_button_menu
                    )

                FRIEND_MONEY_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        FRIEND_MONEY_BUTTON_TYPE,
                        R.drawable.ic_money_transfer_24,
                        R.string.pay,
                        R.attr.color_info_button_menu
                    )

                FRIEND_GIFT_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        FRIEND_GIFT_BUTTON_TYPE,
                        R.drawable.ic_gift_24,
                        R.string.rate_survey_action_gift,
                        R.attr.color_info_button_menu
                    )

                CREATE_FRIEND_CALL_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        CREATE_FRIEND_CALL_BUTTON_TYPE,
                        R.drawable.ic_phone_cute_24,
                        R.string.vkim_chat_create_call,
                        R.attr.color_info_button_menu
                    )

                CREATE_LIVE_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        CREATE_LIVE_BUTTON_TYPE,
                        R.drawable.ic_live_outline_24,
                        R.string.common_live_start,
                        R.attr.color_info_button_menu
                    )

                OT_POST_BUTTON_TYPE ->
                    StatusButtonView.ButtonData(
                        OT_POST_BUTTON_TYPE,
                        R.drawable.ic_add_24,
                        R.string.fab_add_post_label,
                        R.attr.color_info_button_menu
                    )

                OT_NOTIFICATION_BUTTON_TYPE -> {
                    // Both the icon and the status flag follow notificationsEnabled, so turning
                    // notifications off shows the silent icon.
                    val ic =
                        if (profile.notificationsEnabled) R.drawable.ic_notification_24 else R.drawable.ic_notification_silent_24

                    StatusButtonView.ButtonData(
                        OT_NOTIFICATION_BUTTON_TYPE,
                        ic,
                        R.string.notification,
                        R.attr.color_info_button_menu,
                        status = profile.notificationsEnabled
                    )
                }

                else -> throw IllegalStateException("Wrong data type for header actions")
            }

        }

        private fun bindButtonData(i: Int, data: StatusButtonView.ButtonData) {
            // getChildAt returns null for an index beyond the children added in init, and the cast
            // then fails.
            val button = (itemView as ViewGroup).getChildAt(i) as StatusButtonView
            button.setData(data)
        }

        /**
         * Other profiles get four buttons at indices 0 to 3 (their buttonCount is four); the current
         * user gets three, plus notifications at index 3 only when four exist.
         */
        override fun bind(item: HeaderActionsItem) {
            itemView.isVisible = true
            with(item) {
                if (!profile.isCurrentUser) {
                    bindButtonData(0, buildButtonData(FRIEND_INFO_BUTTON_TYPE, profile))
                    bindButtonData(1, buildButtonData(FRIEND_CALL_BUTTON_TYPE, profile))
                    bindButtonData(2, buildButtonData(FRIEND_MONEY_BUTTON_TYPE, profile))
                    bindButtonData(3, buildButtonData(FRIEND_GIFT_BUTTON_TYPE, profile))
                } else {
                    bindButtonData(0, buildButtonData(CREATE_FRIEND_CALL_BUTTON_TYPE, profile))
                    bindButtonData(1, buildButtonData(CREATE_LIVE_BUTTON_TYPE, profile))
                    bindButtonData(2, buildButtonData(OT_POST_BUTTON_TYPE, profile))

                    // The fourth button exists only when the holder was created with four buttons
                    if (this@HeaderActionsItem.buttonCount == 4) {
                        bindButtonData(3, buildButtonData(OT_NOTIFICATION_BUTTON_TYPE, profile))
                    }
                }
            }
        }

        inner class ButtonClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each of the eight types has a branch, and a view whose type matches none is
                // ignored. Info, money, gift, post and live pass the holder's context, while both
                // call types and notifications pass the clicked view itself.
                when ((v as StatusButtonView).type) {
                    FRIEND_INFO_BUTTON_TYPE -> {
                        presenter.openProfileDetailsDialog(itemView.context, item.profile)
                    }

                    FRIEND_CALL_BUTTON_TYPE -> {
                        // item is read at click time; a click before any bind would throw.
                        presenter.openCalls(
                            v,
                            item.profile
                        )
                    }

                    FRIEND_MONEY_BUTTON_TYPE -> {
                        presenter.openMoneyTransfer(
                            itemView.context,
                            item.profile
                        )
                    }

                    FRIEND_GIFT_BUTTON_TYPE -> {
                        presenter.openGiftsCatalog(itemView.context, item.profile, "profile_button")
                    }

                    CREATE_FRIEND_CALL_BUTTON_TYPE -> {
                        // This is the same presenter call as for FRIEND_CALL_BUTTON_TYPE. The two
                        // types differ only in the icon and label chosen in buildButtonData.
                        presenter.openCalls(v,
                            item.profile
                        )
                    }

                    CREATE_LIVE_BUTTON_TYPE -> {
                        presenter.openLiveCamera(
                            itemView.context
                        )
                    }

                    OT_POST_BUTTON_TYPE -> {
                        presenter.openPostingEditor(
                            itemView.context,
                            item.profile
                        )
                    }

                    OT_NOTIFICATION_BUTTON_TYPE -> {
                        presenter.openNotifications(v)
                    }
                }
            }
        }
    }

    override fun getViewType(): Int = viewType

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<HeaderActionsItem> {
        // The item view is a bare LinearLayout, horizontal by default. It starts empty, and the
        // holder's init adds the buttons.
        val holder = LinearLayout(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return HeaderActionsHolder(parent, holder)
    }

    /**
     * Width 0 with weight 1 splits the row evenly, so four buttons each get a quarter of the width
     * left after padding. The cast holds because addView on a LinearLayout gives a child without
     * params a LinearLayout.LayoutParams.
     */
    private fun createStatusButton(parent: ViewGroup): StatusButtonView {
        return StatusButtonView(parent.context).also {
            parent.addView(it)
            (it.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
            }
        }
    }

    /**
     * Constants 1 to 4 are the actions for other profiles and 5 to 8 are the current user's. Each
     * one is both the type stored in a button and the key the click listener switches on.
     */
    companion object {
        private const val FRIEND_INFO_BUTTON_TYPE = 1
        private const val FRIEND_CALL_BUTTON_TYPE = 2
        private const val FRIEND_MONEY_BUTTON_TYPE = 3
        private const val FRIEND_GIFT_BUTTON_TYPE = 4
        private const val CREATE_FRIEND_CALL_BUTTON_TYPE = 5
        private const val CREATE_LIVE_BUTTON_TYPE = 6
        private const val OT_POST_BUTTON_TYPE = 7
        private const val OT_NOTIFICATION_BUTTON_TYPE = 8
    }
}
