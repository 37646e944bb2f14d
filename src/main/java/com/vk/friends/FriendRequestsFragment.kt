package com.vk.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The friend requests screen, in its shortest form: its title (the list lives in another module). */
class FriendRequestsFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.friend_requests) }

    class Builder : Navigator(FriendRequestsFragment::class.java) {
        fun setReferrer(ref: String) = apply { args.putString("ref", ref) }
    }
}
