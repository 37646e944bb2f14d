package com.dalsaza.lite.fragments.gifts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator

/** The gifts catalogue, in its shortest form: its title and whom the gift is for (no file holds the catalogue). */
class GiftsCatalogFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            val names = requireArguments().getStringArrayList("names").orEmpty()
            text = listOf(getString(R.string.gifts_catalog)).plus(names).joinToString("\n")
        }

    companion object {
        /** Opens the catalogue for a gift to user, or to no one in particular when user is null. */
        @JvmStatic
        fun open(context: Context, user: UserProfile?, ref: String) = open(context, ArrayList(listOfNotNull(user?.uid)), ref, listOfNotNull(user?.fullName))

        /** Opens the catalogue for a gift to each of the users ids. */
        @JvmStatic
        fun open(context: Context, ids: ArrayList<Int>, ref: String) = open(context, ids, ref, emptyList())

        private fun open(context: Context, ids: ArrayList<Int>, ref: String, names: List<String>) =
            Navigator(GiftsCatalogFragment::class.java).apply {
                args.putIntegerArrayList("ids", ids)
                args.putStringArrayList("names", ArrayList(names))
                args.putString("ref", ref)
            }.open(context)
    }
}
