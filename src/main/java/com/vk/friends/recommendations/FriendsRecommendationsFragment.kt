package com.vk.friends.recommendations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The friend recommendations screen, in its shortest form: its title (the list lives in another module). */
class FriendsRecommendationsFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.friends_recommendations) }

    class Builder : Navigator(FriendsRecommendationsFragment::class.java) {
        fun setShowBack(showBack: Boolean) = apply { args.putBoolean("show_back", showBack) }
    }
}
