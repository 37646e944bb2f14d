/*
 * Shows a sticker pack page as one line of text: the title argument when given, otherwise the
 * stickers_title string. The three show functions open the same screen through the private open,
 * each filling the Navigator's arguments differently. They open by pack id with ref, by pack with
 * its title, or by sticker id with ref.
 */
package com.dalsaza.lite.fragments.stickers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.stickers.StickerStockItem
import com.vk.navigation.Navigator

/** A sticker pack's page of the store, in its shortest form: its title (the store module holds the screen). */
class StickersDetailsFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = requireArguments().getString(TITLE) ?: getString(R.string.stickers_title) }

    companion object {
        private const val TITLE = "title"

        /**
         * fill runs on the Navigator's args bundle, so each caller sets only its own keys.
         */
        private fun open(context: Context, fill: Bundle.() -> Unit) = Navigator(StickersDetailsFragment::class.java).apply { args.fill() }.open(context)

        @JvmStatic
        fun showPackById(packId: Int, ref: String?, context: Context) = open(context) {
            putInt("pack_id", packId)
            putString("ref", ref)
        }

        /**
         * Only this path stores a title, so the other two fall back to stickers_title.
         */
        @JvmStatic
        fun showPack(pack: StickerStockItem, context: Context) = open(context) {
            putInt("pack_id", pack.id)
            putString(TITLE, pack.title)
        }

        @JvmStatic
        fun showPackByStickerId(stickerId: Int, ref: String?, context: Context, fromStickers: Boolean) = open(context) {
            putInt("sticker_id", stickerId)
            putString("ref", ref)
        }
    }
}
