package com.vk.navigation

import android.content.Intent

/** Gets the results that come back to the activity it registered with. */
interface ActivityResulter {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
