/*
 * Lets other modules open a user's profile screen from the user id alone.
 */
package com.dalsaza.lite.bridges

import android.content.Context
import com.vk.bridges.UsersBridge
import com.vk.profile.ui.BaseProfileFragment

object CommonUsersBridge : UsersBridge {
    override fun openProfile(context: Context, uid: Int) = BaseProfileFragment.Builder(uid).open(context)
}
