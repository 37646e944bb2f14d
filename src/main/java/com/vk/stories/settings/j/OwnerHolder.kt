/*
 * Renders one owner row in the grouped stories settings list, with avatar, name, an optional
 * verification badge and an action icon, and turns taps on that icon into pin or unpin requests on
 * the screen contract. The holder's view type drives both the icon size and the request a tap
 * sends: type 2 rows unpin and type 3 rows pin. bind only refreshes the views, while onClick reads
 * the item the holder currently has, so a tap with no item is ignored.
 */
package com.vk.stories.settings.j

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.VerifyInfo
import com.vk.dto.newsfeed.Owner
import com.vk.extensions.isFastClick
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.stories.settings.GroupedStoriesSettingsScreenContractOwners
import com.vk.stories.settings.StoriesGroupedSettingsRecyclerHolder
import com.dalsaza.lite.R

class OwnerHolder(private val screenContract: GroupedStoriesSettingsScreenContractOwners, parent: ViewGroup)
    : StoriesGroupedSettingsRecyclerHolder<Owner>(R.layout.stories_settings_owner_item, parent),
    View.OnClickListener
{
    private val avatarView = itemView.findViewById<VKImageView>(R.id.avatar)
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val verifyView = itemView.findViewById<View>(R.id.verify)
    private val actionView = itemView.findViewById<ImageView>(R.id.action_view)

    // The avatar hierarchy outlives rebinds, so the circular crop with a 0.5 dp border is set once
    // here rather than on every bind.
    init
    {
        (avatarView.hierarchy as GenericDraweeHierarchy).apply {
            setRoundingParams(
                RoundingParams.asCircle().apply {
                    setBorder(ContextCompat.getColor(parent.context, R.color.black_alpha12), Screen.dpFloat(0.5f))
                })
        }

        avatarView.setPlaceholderImage(VKThemeHelper.getThemedDrawable(R.drawable.placeholder_user_24))
        // Only the action icon listens for clicks; tapping the rest of the row sends nothing.
        actionView.setOnClickListener(this)
    }

    private fun bindOwner(owner: Owner)
    {
        // The photo URL is requested for a 48 dp size.
        avatarView.load(owner.getPhotoUrl(Screen.dp(48f)))
        titleView.text = owner.name
        updateVerifyBadge(owner.verifyInfo)
        // Type 2 rows get the 28 ellipsis icon; every other type falls to the 20 one.
        actionView.setImageResource(when (itemViewType)
        {
            2 -> R.drawable.ic_ellipsis_outline_28
            else -> R.drawable.ic_ellipsis_20
        })
        // Locked owners get no action icon, so they cannot be pinned or unpinned from this row.
        actionView.setVisible(!owner.isLocked)
    }

    override fun bind(model: Owner)
    {
        bindOwner(model)
    }

    private fun updateVerifyBadge(verifyInfo: VerifyInfo?)
    {
        // A null verifyInfo counts as neither VIP nor verified, so no badge is shown.
        val isVipBadge = verifyInfo?.isVip ?: false
        val isVerifiedBadge = verifyInfo?.isVerified ?: false
        val hasBadge = isVipBadge || isVerifiedBadge

        if (hasBadge) verifyView.background = VerifyInfoHelper.createBadgeDrawable(isVipBadge, isVerifiedBadge, parent.context)
        verifyView.setVisible(hasBadge)
    }

    override fun onClick(v: View)
    {
        // Rapid repeat taps are dropped so one gesture does not send two requests.
        if (isFastClick()) return

        val owner = item ?: return

        // View types other than 2 and 3 send no request.
        when (itemViewType)
        {
            2 -> screenContract.setUnpin(owner.uid)
            3 -> screenContract.setPin(owner.uid)
        }
    }
}
