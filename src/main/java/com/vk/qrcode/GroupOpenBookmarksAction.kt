/*
 * Opens the bookmarks screen filtered to communities and tagged with the QR source. The builder is
 * cast to Navigator to open it, so that cast must hold or it throws.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveSource
import com.vk.fave.fragments.FaveTabFragment
import com.vk.navigation.Navigator

class GroupOpenBookmarksAction(private val context: Activity) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        FaveTabFragment.Builder().also {
            it.setCategory(FaveCategory.COMMUNITY, FaveSource.QR)
            (it as Navigator).open(context)
        }
    }
}
