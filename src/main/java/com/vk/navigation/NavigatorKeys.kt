/*
 * These string keys are shared by screens for their argument bundles. Each must stay distinct,
 * because two equal strings would overwrite one another in a Bundle.
 */
package com.vk.navigation

/** Keys of a screen's arguments that the screens share. */
object NavigatorKeys {
    const val STANDALONE = "standalone"
    const val MODE = "mode"
    const val TAB = "tab"
    const val WHITE_STATUS_BAR = "white_status_bar"
    const val TITLE = "title"
    const val ALBUM = "album"
    const val ID = "id"
    const val REF = "ref"
    const val GROUP_ID = "group_id"
    const val DIALOG_EXT = "dialog_ext"
    const val PEER = "peer"
    const val DIALOG = "dialog"
    const val USER_IDS = "user_ids"
    const val UID = "uid"
}
