/*
 * Provides the top header row of a user profile. It keeps the profile, the presenter and a
 * listener for the header buttons. The row's view type depends on `BaseProfileFragment.headerMode`
 * at the moment it is asked for. The holder's view is a `UserHeaderView` built in code rather than
 * inflated, and it gets the attach listener at creation. `bind` wires the buttons and the photo
 * clicks, whose targets depend on whether the profile is the current user's.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.header.BaseHeaderView
import com.vk.profile.ui.header.UserHeaderView
import com.vk.profile.utils.isCurrentUser
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder

class UserHeaderItem(
    val profile: ExtendedUserProfile,
    val presenter: UserPresenter,
    private val buttonsListener: View.OnClickListener
) : BaseInfoItem() {
    
    /**
     * Passed to the view only in `createViewHolder`, so it must be set before the holder is
     * created; later changes do not reach existing views.
     */
    private var attachListener: ((BaseHeaderView) -> Unit)? = null
    
    /**
     * Only stored and returned by `getType`; `getViewType` does not read it.
     */
    private var type: Int = 0
    
    fun getType(): Int {
        return type
    }
    
    override fun getViewType(): Int {
        // Mode 0 gives -23 and any other mode gives -24, so headers created under different modes
        // are not reused for each other.
        return if (BaseProfileFragment.headerMode == 0) {
            -23
        } else {
            -24
        }
    }
    
    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        val view = createHeaderView(parent)
        view.setOnAttachViewListener(attachListener)
        return UserHeaderHolder(view)
    }
    
    fun setOnAttachListener(listener: ((BaseHeaderView) -> Unit)?) {
        attachListener = listener
    }
    
    fun setType(type: Int) {
        this.type = type
    }
    
    class UserHeaderHolder(val headerView: UserHeaderView) : RecyclerHolder<UserHeaderItem>(headerView) {
        override fun bind(item: UserHeaderItem) {
            headerView.setButtonsClick(item.buttonsListener)
            // Tapping the photo on one's own profile opens that photo; on another profile it opens
            // the photo list.
            headerView.getProfilePhoto().setOnClickListener {
                if (item.profile.isCurrentUser) {
                    item.presenter.openPhoto(item.profile.photo)
                } else {
                    item.presenter.openProfilePhotos(headerView.context)
                }
            }
            // Long press opening the photo list is wired only for the current user's profile.
            if (item.profile.isCurrentUser) {
                headerView.getProfilePhoto().setOnLongClickListener {
                    item.presenter.openProfilePhotos(headerView.context)
                    true
                }
            }
            headerView.setProfile(item.profile)
        }
    }
    
    companion object {
        private fun createHeaderView(parent: ViewGroup): UserHeaderView {
            val view = UserHeaderView.create(parent.context)
            // The view is built without a parent, so full-width, wrap-height layout params are set
            // explicitly.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return view
        }
    }
}
