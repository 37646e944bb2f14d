package com.dalsaza.lite.fragments.stickers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The sticker store, in its shortest form: its title (the store module holds the screen). */
open class StickerStoreFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.stickers_store) }

    class Builder(context: Context) : Navigator(StickerStoreFragment::class.java) {
        /** The packs the store opens on. */
        fun setIds(ids: List<Int>?) = apply { args.putIntegerArrayList("ids", ids?.let(::ArrayList)) }

        fun setRef(ref: String?) = apply { args.putString("ref", ref) }
    }
}
