/*
 * Abstract profile header for a user, filling the name, verification icon, online status, avatar
 * and action buttons from an ExtendedUserProfile. setProfile is the entry point: it sets avatar
 * clickability, chooses how the photo is shown, builds the title and status line, and finally
 * calls bindProfile, which chooses the buttons. Loading the avatar needs the view's width for its
 * postprocessor. When the width is still zero, loading is deferred to a one-shot layout-change
 * listener. create picks one of two private subclasses from the header mode and the
 * MilkshakeHelper setting.
 */
package com.vk.profile.ui.header

import android.content.Context
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import com.vk.core.formatters.OnlineFormatter
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.imageloader.transform.ProfileHeaderTransform
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.profile.utils.OnlineFormatterExt
import com.vk.profile.utils.isCurrentUser
import com.vk.profile.utils.isPhotoActionsDisabled
import com.vk.profile.utils.shouldHideHeaderButtons
import com.vk.profile.utils.UiUtilites
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager

abstract class UserHeaderView(context: Context) : BaseHeaderView(context),
    View.OnLayoutChangeListener {

    private val onlineStatusFormatter: OnlineFormatter by lazy { OnlineFormatter(context) }

    /**
     * Kept together with postprocessBounds so that updateProfilePhoto can run later from
     * onLayoutChange without the profile.
     */
    private var avatarUrl: String? = null
    private var postprocessBounds: RectF? = null
    private val avatarPlaceholder: Int = R.drawable.im_avatar_placeholder
    private val avatarPlaceholderInCircle: Int = R.drawable.im_avatar_placeholder_circled
    private val avatarStub: Int = R.drawable.photo_stub

    override fun getAvatarPlaceholder(): Int = avatarPlaceholder

    override fun getAvatarPlaceholderInCircle(): Int = avatarPlaceholderInCircle

    override fun getAvatarStub(): Int = avatarStub

    override fun bindProfile(profile: ExtendedUserProfile) {
        super.bindProfile(profile)

        // A uid of 0 or a deactivated profile hides every action button before any other check.
        if (VKAccountManager.getCurrent().getUid() == 0 || profile.isDeactivated()) {
            actionButtons.visibility = View.GONE
        } else {
            if (profile.shouldHideHeaderButtons()) {
                actionButtons.visibility = View.GONE
            } else {
                actionButtons.visibility = View.VISIBLE
                val btns = ArrayList<HeaderActionButtons.ActionButtonSpec>()
                // On the user's own profile, only a non-primary edit button is shown; any other
                // profile gets a message button, enabled by canWrite, plus a button that depends
                // on friendStatus.
                if (profile.isCurrentUser) {
                    val editBtn = HeaderActionButtons.ActionButtonSpec(R.string.edit, "edit")
                    editBtn.setPrimary(false)
                    btns.add(editBtn)
                } else {
                    val msgBtn =
                        HeaderActionButtons.ActionButtonSpec(R.string.send_message, "message")
                    msgBtn.setEnabled(profile.canWrite)
                    btns.add(msgBtn)
                    // Status 0 adds an add button, -1 adds nothing, and any other value adds a
                    // non-primary options button labelled for 1, 2 or 3 and left blank otherwise.
                    when (profile.friendStatus) {
                        0 -> {
                            // Being a follower takes precedence over gender when choosing the add
                            // label.
                            val addRes = when {
                                profile.isFollower -> R.string.btn_subscribe_back
                                !profile.profile.female -> R.string.add_friend_btn_male
                                else -> R.string.add_friend_btn_female
                            }

                            btns.add(HeaderActionButtons.ActionButtonSpec(addRes, "add"))
                        }
                        -1 -> {
                        }

                        else -> {
                            // Show options button
                            val label = when (profile.friendStatus) {
                                1 -> context.getString(if (profile.profile.female) R.string.profile_btn_subscribed_female else R.string.profile_btn_subscribed)
                                2 -> context.getString(R.string.profile_btn_req_rcvd)
                                3 -> context.getString(R.string.profile_btn_is_friend)
                                else -> ""
                            }

                            val title = SpannableStringBuilder(label)
                            // The non-breaking space keeps the label and the styled text from
                            // wrapping apart.
                            title.append("\u00A0").append(UiUtilites.buildStyledText())

                            val btn = HeaderActionButtons.ActionButtonSpec(
                                title,
                                "options"
                            )
                            btn.setPrimary(false)
                            btns.add(btn)
                        }
                    }
                }
                // Each spec carries a string tag ("edit", "message", "add", "options") alongside
                // its label.
                setButtons(btns)
            }
        }
    }

    fun pickPhotoUrl(profile: ExtendedUserProfile): String {
        // Without a photo object, the plain profile photo URL is returned. Otherwise screens with
        // density above 2 request an image of width 807 and others 604, and a missing size yields
        // an empty string.
        val topImage = profile.photo ?: return profile.profile.photo
        val needUrl71 = Screen.density() > 2
        return topImage.getImageByWidth(if (needUrl71) 807 else 604)?.getUrl().orEmpty()
    }

    private fun updateProfilePhoto() {
        // The postprocessor is built from the current width, which is why loading waits until the
        // view has been laid out.
        profilePhoto.setPostprocessor(ProfileHeaderTransform(width, postprocessBounds))
        profilePhoto.load(avatarUrl)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener removes itself, so the deferred load runs once per registration.
        removeOnLayoutChangeListener(this)
        updateProfilePhoto()
    }

    fun setProfile(
        profile: ExtendedUserProfile
    ) {
        // Drops a registration left by an earlier call, so a pending load never fires for an
        // outdated profile; it is re-added below only when the width is still zero.
        removeOnLayoutChangeListener(this)

        if (profile.isPhotoActionsDisabled()) {
            profilePhoto.isClickable = false
            profilePhoto.isLongClickable = false
        } else {
            profilePhoto.isClickable = true
            profilePhoto.isLongClickable = true
        }

        if (profile.isDeactivated()) {
            showUnavailable()
            // A deactivated profile loads its raw photo URL without the crop postprocessor.
            profilePhoto.load(profile.profile.photo)
        } else if (!profile.hasPhoto) {
            showEmptyPhoto()
        } else {
            // The empty placeholder is shown only if nothing is loaded yet, so rebinding keeps the
            // previous image visible until the new one arrives.
            if (!profilePhoto.hasImage()) {
                showEmptyPhoto()
            }
            avatarUrl = pickPhotoUrl(profile)
            postprocessBounds = profile.photoCrop
            // A width of 0 means the view has not been laid out, so the load waits for
            // onLayoutChange.
            if (width == 0) {
                addOnLayoutChangeListener(this)
            } else {
                updateProfilePhoto()
            }
        }

        var title: CharSequence = "${profile.profile.firstName} ${profile.profile.lastName}"
        if (profile.profile.verifyInfo.isVerified) {
            val ssb = SpannableStringBuilder(title)
            // A one-character spannable serves as the carrier that the ImageSpan covers at index
            // 0..1.
            val txt = Spannable.Factory.getInstance().newSpannable("F")
            // Header mode 0 uses the white icon theme; other modes use the default colours.
            val icon = if (BaseProfileFragment.headerMode == 0)
                VerifyInfoHelper.createIcon(
                    profile.profile.verifyInfo,
                    context,
                    VerifyInfoHelper.ColorTheme.white
                )
            else
                VerifyInfoHelper.createIcon(profile.profile.verifyInfo, context)

            // The drawable needs explicit bounds, or the ImageSpan would have no size.
            icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
            txt.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, 0)
            ssb.append("\u00A0").append(txt)
            title = ssb
        }

        profileName.setText(title, null, false)
        if (BaseProfileFragment.headerMode == 0) {
            profilePhotoIcon?.let {
                it.visibility = if (profile.isCurrentUser) View.VISIBLE else View.GONE
            }
        }

        lastSeen?.let {
            it.text = OnlineFormatterExt.formatOnline(onlineStatusFormatter, profile.profile)
        }

        // Empty status text makes the line INVISIBLE so it keeps its space, while a line already
        // GONE is left GONE.
        val emptyStatus = lastSeen?.text.isNullOrEmpty()
        if (emptyStatus) {
            lastSeen?.visibility = View.INVISIBLE
        } else if (lastSeen?.visibility != View.GONE) {
            lastSeen?.visibility = View.VISIBLE
        }

        lastSeen?.isSelected = true
        // bindProfile runs last, after the photo, title and status have been set.
        bindProfile(profile)
    }

    private class ParallaxUserHeaderView(context: Context) : UserHeaderView(context) {
        override fun getLayoutRes() = R.layout.profile_header

        init {
            hasParallax = true
            orientation = VERTICAL
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                private var lastWidth = 0

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Button widths are recomputed only when the width changes. For example, a
                    // width of 1080 with paddingLeft 16 gives btn2 and btn3 a minimum width of
                    // (1080-32)/2 = 524.
                    val width = right - left
                    if (width != lastWidth) {
                        val buttonWidth =
                            (width - actionButtons.paddingLeft * 2) / 2
                        actionButtons.btn2.minWidth = buttonWidth
                        actionButtons.btn3.minWidth = buttonWidth
                        lastWidth = width
                    }
                }

            })
        }
    }

    private class CircleUserHeaderView(context: Context) : UserHeaderView(context) {
        override fun getLayoutRes() = R.layout.profile_header_circle
        override fun getWide() = true

        init {
            circleAvatar = true
            orientation = HORIZONTAL
            // 24dp of vertical padding is applied above and below the horizontal layout.
            val padding = Screen.dp(24)
            setPadding(0, padding, 0, padding)
        }
    }

    companion object {
        fun create(context: Context): UserHeaderView {
            // Only header mode 0 with MilkshakeHelper disabled gets the parallax header; every
            // other combination gets the circle header.
            return if (BaseProfileFragment.headerMode == 0 && !MilkshakeHelper.isEnabled()) {
                ParallaxUserHeaderView(
                    context
                )
            }
            else {
                CircleUserHeaderView(
                    context
                )
            }
        }
    }
}
