package com.dalsaza.lite.fragments.messages.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl

/** The messages tab: the chat list belongs to the messenger, a stand-in here (README), so the tab shows its title. */
class DialogsFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Toolbar(inflater.context).apply {
            setTitle(R.string.tab_messages)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
}
