package com.dalsaza.lite.fragments.gifts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.gift.CatalogedGift
import com.vk.navigation.Navigator

/** The gift sending screen, in its shortest form: its title and whom the gift is for (the gifts module holds the screen). */
open class GiftSendFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            val to = requireArguments().getIntegerArrayList(USER_IDS).orEmpty()
            text = listOf(getString(R.string.gift_send)).plus(to.map(Int::toString)).joinToString("\n")
        }

    /** A gift of a sticker pack to a user. */
    class StickersGiftBuilder(clazz: Class<out Fragment>, userId: Int, packIds: ArrayList<Int>, userName: String, ref: String) : Navigator(clazz) {
        init {
            args.putIntegerArrayList(USER_IDS, arrayListOf(userId))
            args.putIntegerArrayList("pack_ids", packIds)
            args.putString("user_name", userName)
            args.putString("ref", ref)
        }
    }

    /** A gift of the catalog to users, or to one picked on the screen when userIds is null. */
    class CatalogedGiftBuilder(clazz: Class<out Fragment>, userIds: ArrayList<Int>?, gift: CatalogedGift, giftId: Int, ref: String, fromCatalog: Boolean) : Navigator(clazz) {
        init {
            args.putIntegerArrayList(USER_IDS, userIds)
            args.putInt("gift_id", giftId)
            args.putString("ref", ref)
        }
    }

    companion object {
        private const val USER_IDS = "user_ids"

        @JvmStatic
        fun open(context: Context, navigator: Navigator, ref: String?) = navigator.open(context)
    }
}
