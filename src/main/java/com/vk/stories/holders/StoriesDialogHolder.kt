/*
 * List row for choosing a dialog, with a title, an avatar and a checkbox. A row tap calls toggle
 * on the checkbox. Every checked-state change, from a tap or from bind, is passed to the optional
 * listener with the adapter position, the new state and the item id.
 */
package com.vk.stories.holders

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.stories.dialogs.StoryDialogItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoriesDialogHolder(
    group: ViewGroup,
    checkListener: ((position: Int, checked: Boolean, dialogId: Int) -> Unit)?
) : RecyclerHolder<StoryDialogItem>(R.layout.stories_dialog_item, group) {
    private val avatar = itemView.findViewById<AvatarView>(R.id.photo)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val checkBox = itemView.findViewById<CheckBox>(R.id.check)

    init {
        itemView.setOnClickListener { checkBox.toggle() }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkListener?.invoke(adapterPosition, isChecked, item.id)
        }
    }

    override fun bind(item: StoryDialogItem?) {
        // When the item is null, the row keeps its previously bound content.
        item ?: return

        title.text = item.title
        checkBox.isChecked = item.isChecked

        val contact = item.dialogExt
        // When dialogExt is present, the avatar is drawn from the dialog and its profiles;
        // otherwise it falls back to the item's image.
        if (contact != null) {
            avatar.bindDialog(contact.dialog, contact.profiles)
        } else {
            avatar.bindImage(item.image)
        }
    }
}
