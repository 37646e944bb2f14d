package com.vk.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl

/** The feed's tab: the feed itself belongs to a module that this program doesn't hold, so the tab shows its title. */
class NewsfeedFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Toolbar(inflater.context).apply {
            setTitle(R.string.tab_feed)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
}
