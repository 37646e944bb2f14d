package com.vk.im.ui.views.avatars

import android.content.Context
import android.util.AttributeSet
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.imageloader.view.VKImageView

/**
 * Stand-in for the messenger module's avatar (not in this program): a chat's picture is the photo
 * of the user it is with, where the chat's users name them; else the picture given.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {
    fun bindDialog(dialog: Dialog, profiles: ProfilesSimpleInfo) = load(profiles[dialog.id]?.photo)

    fun bindImage(image: String?) = load(image)
}
