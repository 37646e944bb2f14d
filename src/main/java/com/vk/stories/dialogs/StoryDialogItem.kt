package com.vk.stories.dialogs

import com.vk.im.engine.models.dialogs.DialogExt

/**
 * A chat the story can be sent to, as the receivers list shows it: its id, title and avatar (the
 * chat with its users where the messenger gave them, else a picture), and whether it is picked.
 */
class StoryDialogItem(val id: Int, val title: String, val image: String?, val dialogExt: DialogExt?) {
    var isChecked = false
}
