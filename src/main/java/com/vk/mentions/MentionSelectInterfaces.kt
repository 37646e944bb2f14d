package com.vk.mentions

import com.vk.dto.common.Attachment

/** The mention picker's presenter: it is told the user or community picked. */
interface MentionSelectInterfaces {
    fun onMentionSelected(data: MentionItem)

    /** The picker's other events, which a presenter ignores unless it says otherwise. */
    object MentionSelectDefaults {
        @JvmStatic
        fun onAttachmentPicked(presenter: MentionSelectInterfaces, attachment: Attachment) = Unit

        @JvmStatic
        fun onError(presenter: MentionSelectInterfaces, throwable: Throwable) = Unit

        @JvmStatic
        fun onSelectionCleared(presenter: MentionSelectInterfaces) = Unit

        @JvmStatic
        fun onSelectionEnded(presenter: MentionSelectInterfaces) = Unit

        @JvmStatic
        fun onSelectionStarted(presenter: MentionSelectInterfaces) = Unit

        @JvmStatic
        fun setProgressVisible(presenter: MentionSelectInterfaces, visible: Boolean) = Unit
    }
}
