package com.dalsaza.lite

import com.dalsaza.lite.auth.VKAccountManager

/**
 * Stores the flag on the account and commits the change at once.
 */
object PersistFlagCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        VKAccountManager.edit().apply {
            setFlag(p1)
            commit()
        }
    }
}
