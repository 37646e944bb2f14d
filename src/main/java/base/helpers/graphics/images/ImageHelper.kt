/*
 * Reads an image's EXIF orientation through the content resolver and turns it into a rotation in
 * degrees.
 */
package base.helpers.graphics.images

import android.content.Context
import android.media.ExifInterface
import android.net.Uri

object ImageHelper {
    /** How far the image at uri is turned, by its EXIF orientation: 0, 90, 180 or 270. */
    fun getRotationDegrees(context: Context, uri: Uri): Int {
        // When openInputStream returns null, orientation stays null and the result is 0. A missing
        // tag defaults to ORIENTATION_NORMAL.
        val orientation = context.contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        // Mirrored and transposed orientations also end as 0, because only the three pure
        // rotations are mapped.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
