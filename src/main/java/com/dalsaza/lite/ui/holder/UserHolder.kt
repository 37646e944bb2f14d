package com.dalsaza.lite.ui.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dalsaza.lite.R
import com.vk.common.functions.VoidF1
import com.vk.core.util.Screen
import com.vk.dto.user.UserProfile
import com.vk.imageloader.view.VKImageView

/**
 * A row of a user (or a community shown as one): photo (R.id.photo), name (R.id.title) and a line below it
 * (R.id.subtitle, where the layout has one). Where clickable, a tap goes to the item click listener.
 */
open class UserHolder<T : UserProfile>(parent: ViewGroup, @LayoutRes layout: Int, private val clickable: Boolean, private val selectable: Boolean, checkable: Boolean) :
    RecyclerHolder<T>(layout, parent) {
    protected val mImage: VKImageView = itemView.findViewById(R.id.photo)
    protected val mTitle: TextView = itemView.findViewById(R.id.title)
    protected val mSubtitle: TextView? = itemView.findViewById(R.id.subtitle)

    override fun bind(item: T) = onBind(item)

    open fun onBind(profile: T) {
        mTitle.text = profile.fullName
        mImage.load(profile.photo)
    }

    fun setOnItemClick(listener: VoidF1<T>) = apply {
        if (clickable) itemView.setOnClickListener { item?.let(listener::accept) }
    }

    /** Whether a long tap may select the row. */
    open fun canSelect() = selectable

    companion object {
        /** The online mark of a user's photo of that size (dp), a quarter of it: shown while the user is online. */
        @JvmStatic
        fun bindOnlineImage(image: android.widget.ImageView, profile: UserProfile, size: Int) {
            image.layoutParams?.apply { width = Screen.dp(size / 4); height = width }
            image.visibility = if (profile.onlineInfo.isOnline) android.view.View.VISIBLE else android.view.View.GONE
        }
    }
}
