package com.vk.contacts

import android.content.ContentResolver
import android.os.Bundle
import android.provider.ContactsContract

/** Syncs the phone's contacts with the friends list. */
object ContactsSyncUtils {
    @JvmStatic
    fun requestSync() {
        ContentResolver.requestSync(null, ContactsContract.AUTHORITY, Bundle())
    }
}
