/*
 * Opens the bookmarks screen on a chosen tab. The Builder writes the tab's and the source's enum
 * names into the fragment's arguments, and onCreateView reads the tab name back as the toolbar's
 * subtitle.
 */
package com.vk.fave.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveSource
import com.vk.navigation.Navigator

/** The user's bookmarks, in their shortest form: a screen titled with the tab it opens on. */
class FaveTabFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        Toolbar(inflater.context).apply {
            setTitle(R.string.bookmarks)
            // Shows the enum's bare name, e.g. "ARTICLE" for FaveCategory.ARTICLE, and expects the
            // fragment to carry arguments.
            subtitle = requireArguments().getString(CATEGORY)
        }

    class Builder : Navigator(FaveTabFragment::class.java) {
        fun setCategory(category: FaveCategory, source: FaveSource) = apply {
            args.putString(CATEGORY, category.name)
            args.putString(SOURCE, source.name)
        }
    }

    /**
     * These keys are shared by the Builder's writes and onCreateView's read.
     */
    private companion object {
        const val CATEGORY = "category"
        const val SOURCE = "source"
    }
}
