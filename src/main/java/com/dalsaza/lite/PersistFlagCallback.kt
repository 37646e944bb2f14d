/*
 * Writes the flag through a VKAccountManager editor and commits it within the same call.
 */
package com.dalsaza.lite

import com.dalsaza.lite.auth.VKAccountManager

object PersistFlagCallback : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        VKAccountManager.edit().apply {
            setFlag(flag)
            commit()
        }
    }
}
