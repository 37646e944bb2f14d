package com.dalsaza.lite.fragments.stickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/** The user's sticker packs screen, in its shortest form: its title (the list lives in the store module). */
open class StickerManagerFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { setText(R.string.stickers_accessibility_settings) }

    class Builder(clazz: Class<out Fragment>) : Navigator(clazz)
}
