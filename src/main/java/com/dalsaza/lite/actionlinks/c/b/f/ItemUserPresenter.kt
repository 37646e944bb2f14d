/*
 * Fills an ItemUserViewContract from a UserProfile and holds the two click callbacks for one user
 * row. setView must run before bind, because view is lateinit and bind, buildTitle and
 * updateOnlineStatus all read it. bind first pushes the view's content: the title, the subtitle, a
 * fixed second subtitle string, the photo and the action visibility. It then stores both callbacks
 * and picks one of three online states. Finally it lets UserHolder bind the online image.
 */
package com.dalsaza.lite.actionlinks.c.b.f

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import com.vk.core.drawable.CenteredImageSpan
import com.vk.core.util.TimeoutLock
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.user.Platform
import com.vk.dto.user.UserProfile
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.UserHolder
import kotlin.Unit

/**
 * User presenter
 */
@SuppressLint("ViewConstructor")
class ItemUserPresenter : ItemUser {
    /**
     * Set only through setView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: ItemUserViewContract
    private var primaryAction: Function0<Unit>? = null
    private var secondaryAction: Function0<Unit>? = null
    /**
     * Check lock
     */
    override val timeoutLock = TimeoutLock(1000L)

    /**
     * Init binding
     */
    override fun bind(
        item: UserProfile,
        action: Function0<Unit>?,
        action2: Function0<Unit>?,
        showSecondaryAction: Boolean
    ) {
        view.setTitle(buildTitle(item))
        view.setSubTitle(buildSubTitle(item))
        view.setSubTitle2(view.getContext().getString(R.string.action_link_user))
        view.setLoadPhoto(item.photo)
        view.setActionVisibility(showSecondaryAction)
        setPrimaryAction(action)
        setSecondaryAction(action2)
        updateOnlineStatus(item)
        // A view that returns no online image skips this binding.
        view.getOnlineImage()?.let { UserHolder.bindOnlineImage(it, item, 48) }
    }

    override fun getView() = view

    /**
     * Initializing View for Presenter
     */
    override fun setView(view: ItemUserViewContract) {
        this.view = view
    }

    /**
     * Settings main action
     */
    override fun setPrimaryAction(action: Function0<Unit>?) {
        this.primaryAction = action
    }

    override fun getPrimaryAction() = primaryAction

    override fun setSecondaryAction(action: Function0<Unit>?) {
        this.secondaryAction = action
    }

    override fun getSecondaryAction() = secondaryAction

    /**
     * Building name with verified tag
     */
    private fun buildTitle(item: UserProfile): CharSequence {
        if (item.verifyInfo.isVerified) {
            val strBuilder = SpannableStringBuilder(item.fullName)
            strBuilder.apply {
                // The span below covers only the last of the two non-breaking spaces, so the first
                // one stays as a gap between the name and the icon. For example, "Ann" grows to
                // length 5 and the icon replaces the character at index 4.
                append('\u00a0')
                append('\u00a0')
            }
            val span = CenteredImageSpan(
                VerifyInfoHelper.createIcon(item.verifyInfo, view.getContext())
            )
            strBuilder.apply {
                setSpan(
                    span,
                    strBuilder.length - 1,
                    strBuilder.length,
                    0
                )
            }
            return strBuilder
        }
        return item.fullName
    }

    /**
     * A null info gives an empty subtitle.
     */
    private fun buildSubTitle(item: UserProfile) = item.info ?: ""

    /**
     * Show current online status
     */
    private fun updateOnlineStatus(item: UserProfile) {
        val diff = 2_000_000_000
        val online = item.onlineInfo
        // Offline is checked first and wins over the platform. A uid below -2,000,000,000 also
        // hides the indicator whatever the online info says.
        if (online.isOffline() || item.uid < -diff) {
            view.hideOnline()
            return
        }
        if (online.getVisibleStatus()?.getPlatform() == Platform.WEB) {
            view.showWebOnline()
            return
        }
        // Reached for any platform other than WEB, and also when getVisibleStatus() returns null.
        view.showMobileOnline()
    }
}
