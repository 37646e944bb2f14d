package com.vk.attachpicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import base.core.util.files.FileUtils

/**
 * Stand-in for the app's photo and video picker (the attach module is not in this project): it
 * hands the choice to Android's image picker and answers as the picker does, the picked image
 * copied into a file of the app's, under result_attachments' result_files.
 */
class PhotoVideoAttachActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val picked = data?.data?.takeIf { requestCode == PICK && resultCode == RESULT_OK }
        if (picked == null) {
            setResult(RESULT_CANCELED)
        } else {
            val file = FileUtils.createImageFile().also(FileUtils::prepareFile)
            contentResolver.openInputStream(picked)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            val files = arrayListOf(Uri.fromFile(file))
            setResult(RESULT_OK, Intent().setData(files[0]).putExtra("result_attachments", Bundle().apply { putParcelableArrayList("result_files", files) }))
        }
        finish()
    }

    private companion object {
        const val PICK = 1
    }
}
