/*
 * Community profile header built on BaseHeaderView, with standard, wide and dark layouts chosen by
 * the companion factory. bindProfile decides whether the action buttons appear and builds them.
 * bindCommunity binds the cover in one of two ways: a CoverViewPager driven by the presenter's
 * cover model, or a static image loaded at the cover's measured width. Tapping a pager cover makes
 * the presenter attach a CoverDialog, and the presenter tracks whether one is already shown so a
 * second is not created.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.dalsaza.lite.R
import com.vk.core.extensions.setTextColorRes
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKTheme
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.getColorCompat
import com.vk.core.util.toActivity
import com.vk.core.utils.VerifyInfoHelper
import com.vk.extensions.runOnLayout
import com.vk.imageloader.view.VKImageView
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityBorderedImageView
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager

abstract class CommunityHeaderView(context: Context) : BaseHeaderView(context),
    Themable {
    /**
     * Resource ids handed out through the getter overrides below.
     */
    private val avatarPlaceholder = R.drawable.community_avatar_placeholder
    private val avatarPlaceholderInCircle = R.drawable.community_avatar_placeholder_circle
    private val avatarStub = R.drawable.community_avatar_stub

    override fun getAvatarPlaceholder(): Int = avatarPlaceholder

    override fun getAvatarPlaceholderInCircle(): Int = avatarPlaceholderInCircle

    override fun getAvatarStub(): Int = avatarStub

    /**
     * The cast requires every layout's profile photo to be a CommunityBorderedImageView. The dark
     * variant replaces this with a no-op and sets fixed colors in its init.
     */
    override fun applyTheme() {
        (profilePhoto as CommunityBorderedImageView).primaryColor = VKThemeHelper.resolveColor(R.attr.action_text)
    }

    /**
     * Assigned to a non-null type, so a layout without R.id.profile_photo fails during
     * construction; the two views below are nullable and may be absent.
     */
    val communityPhoto: CommunityBorderedImageView = findViewById(R.id.profile_photo)
    val secondaryLabel: TextView? = findViewById(R.id.secondary_label)
    val infoFrame: View? = findViewById(R.id.info_frame)

    /**
     * Creates a dialog only when the pager's context resolves to an activity and no cover dialog
     * is shown yet, so repeated taps do not stack dialogs.
     */
    private fun bindCover(pager: CoverViewPager, presenter: CommunityPresenter) {
        val context = pager.context
        val activity = context.toActivity()
        if (activity != null && !presenter.isCoverDialogShown()) {
            presenter.onCoverDialogAttached(
                CoverDialog(
                    pager,
                    activity,
                    infoFrame,
                    presenter,
                    presenter.view.statusBarThemeObserver
                )
            )
        }
    }

    override fun bindProfile(profile: ExtendedUserProfile) {
        super.bindProfile(profile)
        val communityProfile = profile as ExtendedCommunityProfile
        // Buttons are hidden when the current account uid is 0, memberStatus is -1, the community
        // is restricted, or CommunityExt reports it closed; any one of these is enough.
        if (VKAccountManager.getCurrent().uid == 0 || communityProfile.memberStatus == -1 || communityProfile.isRestricted || CommunityExt.isClosed(
                communityProfile
            )
        ) {
            actionButtons.visibility = View.GONE
        } else {
            actionButtons.visibility = View.VISIBLE
            setButtons(CommunityExt.createButtons(communityProfile, false, !MilkshakeHelper.isEnabled()))
        }
    }

    fun bindCommunity(profile: ExtendedCommunityProfile, presenter: CommunityPresenter) {
        val cover = groupCover
        if (cover is CoverViewPager) {
            val coverModel = presenter.getCoverModel()
            // Skips rebinding when the pager already holds this model, so repeated binds do not
            // reset it; a null model leaves the pager untouched.
            if (coverModel != null && !cover.isCurrentModel(coverModel)) {
                cover.setOrUpdateModel(coverModel)
                // Re-reads groupCover at tap time instead of using the captured local, and casts
                // it back to a pager.
                cover.tapListener = {
                    bindCover(groupCover as CoverViewPager, presenter)
                }

                // The model is attached to the inline pager only while no cover dialog is shown.
                if (!presenter.isCoverDialogShown()) {
                    coverModel.setView(cover)
                }
            }
        } else {
            // Static-cover path: parallax and the scrim are switched on or off together, following
            // hasCover().
            if (profile.hasCover()) {
                hasParallax = true
                scrim1?.visibility = View.VISIBLE
                if (cover is VKImageView && profile.coverPhoto != null) {
                    // The image is chosen by the cover's measured width read inside runOnLayout.
                    // If no image matches, the url is null and null is passed to load.
                    cover.runOnLayout {
                        val coverUrl =
                            profile.coverPhoto.getImageByWidth(cover.measuredWidth)?.url
                        (groupCover as VKImageView).load(coverUrl)
                    }
                }
            } else {
                hasParallax = false
                scrim1?.visibility = View.GONE
            }

        }
    }

    companion object {
        /**
         * For example, headerMode 0 with a cover model gives the dark header, headerMode 0 without
         * one gives the standard header, and any other headerMode gives the wide header whether or
         * not a cover exists.
         */
        fun create(context: Context, presenter: CommunityPresenter): CommunityHeaderView =
            if (BaseProfileFragment.headerMode == 0 && presenter.getCoverModel() != null)
                /**
                 * The ContextThemeWrapper applies the dark app theme to this header's views,
                 * independent of the caller's theme.
                 */
                DarkHeaderView(ContextThemeWrapper(context, VKTheme.VKAPP_DARK.themeRes)).applyLayoutParams()
            else if (BaseProfileFragment.headerMode == 0)
                StandardHeaderView(context).applyLayoutParams()
            else
                WideHeaderView(context).applyLayoutParams()

        /**
         * Every variant fills the parent's width and wraps its content height.
         */
        private fun <T : View> T.applyLayoutParams(): T = this.apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Vertical header with a circular avatar and the regular verified icons.
     */
    class StandardHeaderView(context: Context) : CommunityHeaderView(context) {

        override fun getLayoutRes(): Int = R.layout.community_header_standard

        init {
            orientation = VERTICAL
            circleAvatar = true

            communityPhoto.setVerifyIcons(
                R.drawable.ic_verified,
                R.drawable.ic_verified_dark
            )
        }
    }

    /**
     * Same as the standard header, but it reports getWide() as true and uses the wide layout and
     * wide verified icons.
     */
    private class WideHeaderView(context: Context) : CommunityHeaderView(context) {
        private val wide = true

        override fun getLayoutRes(): Int = R.layout.community_header_wide

        override fun getWide(): Boolean = wide

        init {
            orientation = VERTICAL
            circleAvatar = true

            communityPhoto.setVerifyIcons(
                R.drawable.ic_verified_wide,
                R.drawable.ic_verified_wide_dark
            )
        }
    }

    /**
     * Header for communities with a cover model. It forces dark styling, returns dark button
     * backgrounds and icon colors, uses white verify icons and always enables parallax.
     */
    class DarkHeaderView(context: Context) : CommunityHeaderView(context) {
        private val forceDark = true
        private val primaryButtonBackground = R.drawable.bg_header_button_primary_dark
        private val secondaryButtonBackground = R.drawable.bg_header_button_secondary_dark
        private val primaryIconColor = R.color.header_primary_icon_dark
        private val secondaryIconColor = R.color.story_question_text_on_color
        private val verifyIconsTheme = VerifyInfoHelper.ColorTheme.white

        override fun getLayoutRes(): Int = R.layout.community_header_dark

        override fun getForceDark(): Boolean = forceDark

        override fun getPrimaryButtonBackground(): Int = primaryButtonBackground

        override fun getSecondaryButtonBackground(): Int = secondaryButtonBackground

        override fun getPrimaryIconColor(): Int = primaryIconColor

        override fun getSecondaryIconColor(): Int = secondaryIconColor

        override fun getVerifyIconsTheme(): VerifyInfoHelper.ColorTheme = verifyIconsTheme

        override fun isParallaxEnabled(): Boolean = true

        /**
         * Left empty so theme changes do not override the fixed on-cover color set in init.
         */
        override fun applyTheme() {}

        init {
            // Parallax is on from construction, not decided by bindCommunity.
            hasParallax = true
            orientation = VERTICAL
            circleAvatar = true

            // The cover view comes from R.id.cover in the dark layout.
            groupCover = findViewById(R.id.cover)

            // The name, the labels and the avatar ring use fixed on-color resources instead of
            // theme attributes.
            profileName.setTextColorRes(R.color.story_question_text_on_color)
            label?.setTextColorRes(R.color.story_question_hint_on_color)
            secondaryLabel?.setTextColorRes(R.color.story_question_hint_on_color)
            (profilePhoto as CommunityBorderedImageView).let {
                it.primaryColor = context.getColorCompat(R.color.story_question_text_on_color)
                it.wasViewedColor = context.getColorCompat(R.color.story_ring_viewed_dark)
                (findViewById<View>(R.id.header_status) as TextView).let {
                    it.setTextColor(AppCompatResources.getColorStateList(context, R.color.header_status_text_dark))
                }
                communityPhoto.setVerifyIcons(
                    R.drawable.ic_verified,
                    R.drawable.ic_verified_dark
                )
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
    }
}
