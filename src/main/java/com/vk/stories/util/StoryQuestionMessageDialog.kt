/*
 * Shows a dialog with a text field whose send button posts the typed text to a question's author
 * through messages.send, with the story attached. Builder puts the author id, the question's text
 * and the story's attachment string into the fragment's arguments, and onCreateDialog reads them
 * back. A caller may set a callback that runs only after a successful send, while a failure shows
 * the API error.
 */
package com.vk.stories.util

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.api.base.ApiUtils
import com.vk.core.fragments.FragmentManagerImpl
import com.vk.core.util.AppContextHolder
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.navigation.Navigator

/** A message to a question's author (messages.send, the story attached), from the question's options. */
class StoryQuestionMessageDialog : DialogFragment() {
    /**
     * Null until set; it is not kept in the arguments, so a recreated fragment has no callback.
     */
    private var messageSendCallback: (() -> Unit)? = null

    /** Told once the message is sent. */
    fun setMessageSendCallback(callback: () -> Unit) {
        messageSendCallback = callback
    }

    fun showDialog(fragmentManager: FragmentManagerImpl, tag: String) = fragmentManager.showDialog(this, tag)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val input = EditText(requireContext()).apply { setHint(R.string.story_question_message_hint) }
        return AlertDialog.Builder(requireContext()).setTitle(args.getString(QUESTION)).setView(input)
            .setPositiveButton(R.string.send) { _, _ ->
                val callback = messageSendCallback
                // The callback read when send is pressed runs only on success; an error is shown
                // from the app context.
                ApiRequest<Any>("messages.send").addParam("peer_id", args.getInt(AUTHOR_ID)).addParam("message", input.text.toString())
                    .addParam("attachment", args.getString(STORY)).toUiObservable()
                    .subscribe({ callback?.invoke() }, { ApiUtils.showError(AppContextHolder.context, it) })
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    class Builder(storyEntry: StoryEntry, questionEntry: StoryQuestionEntry) : Navigator(StoryQuestionMessageDialog::class.java) {
        init {
            // A question without an author sends to peer 0.
            args.putInt(AUTHOR_ID, questionEntry.authorId ?: 0)
            args.putString(QUESTION, questionEntry.text)
            // Attachment in the form story<ownerId>_<id>: owner 5 and story 12 give story5_12.
            args.putString(STORY, "story${storyEntry.ownerId}_${storyEntry.id}")
        }
    }

    companion object {
        private const val AUTHOR_ID = "author_id"
        private const val QUESTION = "question"
        private const val STORY = "story"
    }
}
