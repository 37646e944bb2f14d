package com.vk.im.ui.components.chat_settings

import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogMembersList

/** Stand-in for the messenger module (not in this program): what the chat settings ask of their screen. */
interface ChatSettingsComponentCallback {
    fun onOpenDialogSettings()

    fun onDialogChanged(dialog: DialogExt)

    /** The add button: the members there are, whom the picker leaves out. */
    fun onMembersSelected(members: DialogMembersList)

    /** The title differs from the saved one. */
    fun onTitleChanged(title: String)

    fun selectAvatarFromGallery()

    fun selectAvatarByCamera()

    /** Nothing is left to save. */
    fun onSelectionCleared()
}
