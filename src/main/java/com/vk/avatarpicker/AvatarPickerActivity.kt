/*
 * On first creation, opens a chooser for image content. When the pick returns, puts the chosen
 * content URI under the extra "output" with RESULT_OK and finishes. Any other outcome finishes
 * with the default result. startForResult launches it from a fragment under the caller's request
 * code.
 */
package com.vk.avatarpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/** Picks a picture for an avatar with the device's picker and hands its address back as "output". */
class AvatarPickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, so the chooser isn't launched a second time; the pending result
        // still arrives.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null), PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.data
        // A cancelled pick or an empty result leaves the activity's default RESULT_CANCELED.
        if (requestCode == PICK && resultCode == RESULT_OK && picked != null) {
            setResult(RESULT_OK, Intent().putExtra("output", picked))
        }
        finish()
    }

    companion object {
        private const val PICK = 1

        @Suppress("DEPRECATION")
        fun startForResult(fragment: Fragment, requestCode: Int) =
            fragment.startActivityForResult(Intent(fragment.requireContext(), AvatarPickerActivity::class.java), requestCode)
    }
}
