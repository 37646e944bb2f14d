package com.dalsaza.lite.fragments.messages.chat_invite.accept

import android.content.Context
import android.net.Uri
import com.dalsaza.lite.general.fragments.WebViewFragment

/** Joining a chat by its invite link (shortest form): the link's page, in the app's web page. */
object ChatInviteFragment {
    fun openInvite(link: Uri, title: String?, photo: String?, context: Context, source: String?, fromCommunity: Boolean) {
        WebViewFragment.Builder(link.toString()).setTitle(title).open(context)
    }
}
