/*
 * Opens the bookmarks tab on its link category, tagged with the QR source, from the given
 * activity, as a no-argument callback.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveSource
import com.vk.fave.fragments.FaveTabFragment

internal class OpenBookmarksAction(private val context: Activity) : () -> Unit {

    override fun invoke() {
        val faveTabFragmentBuilder = FaveTabFragment.Builder()
        faveTabFragmentBuilder.setCategory(FaveCategory.LINK, FaveSource.QR)
        faveTabFragmentBuilder.open(context)
    }
}
