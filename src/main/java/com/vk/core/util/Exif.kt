package com.vk.core.util

import android.media.ExifInterface
import java.io.File

/** What a photo file's EXIF data says. */
object Exif {
    /** How far the photo is turned, in degrees (0, 90, 180 or 270); 0 when the file says nothing. */
    @JvmStatic
    fun getOrientation(file: File): Int = try {
        when (ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }
}
