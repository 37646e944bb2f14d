/*
 * Builds a text field and a post button in code. A tap sends the text as a new wall post to the
 * owner id taken from the arguments. On success it shows a toast and closes the screen; otherwise
 * it shows the API error.
 */
package com.vk.newsfeed.posting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiUtils
import com.vk.api.wall.NewPostRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.extensions.bind

/** The post editor, in its shortest form: a text posted on the wall of OWNER_ID (wall.post). */
class PostingFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val text = EditText(context).apply { setHint(R.string.posting_hint) }
        val post = Button(context).apply { setText(R.string.fab_add_post_label) }
        post.setOnClickListener {
            val request = NewPostRequest(VKAccountManager.getCurrent().toUserProfile().toOwner())
            // requireArguments throws if the screen was opened without arguments, and a missing
            // OWNER_ID key reads as 0.
            request.setOwnerId(requireArguments().getInt(OWNER_ID))
            // The text is read when the button is tapped, so the post carries whatever is typed at
            // that moment.
            request.setText(text.text.toString())
            request.toUiObservable().subscribe({
                ToastUtils.show(R.string.done)
                finish()
            }, { ApiUtils.showError(context, it) }).bind(this)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(post)
        }
    }

    companion object {
        const val OWNER_ID = "owner_id"
    }
}
