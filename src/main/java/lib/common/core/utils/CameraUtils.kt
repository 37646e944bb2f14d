/*
 * Saves a camera file into the gallery under DCIM/Camera. On Android Q and later it inserts a
 * MediaStore row and copies the bytes into it. On earlier versions it copies the file into the
 * public folder and asks the media scanner to index it. Any failure is caught and reaches onSaved
 * as a null Uri.
 */
package lib.common.core.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/** The camera's media and the device's gallery. */
object CameraUtils {
    /**
     * Copies a photo or video into the gallery (the pictures' folder, DCIM/Camera), and tells
     * onSaved where it went (null when it could not be saved).
     */
    @JvmStatic
    fun saveToGallery(context: Context, file: File, onSaved: ((Uri?) -> Unit)?) {
        // An extension that the type map doesn't know is treated as an mp4 video.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "video/mp4"
        val uri = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mime)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/Camera")
                }
                // Types starting with "video" go to the video collection; all others go to images.
                val collection = if (mime.startsWith("video")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                context.contentResolver.insert(collection, values)?.also { uri ->
                    try {
                        context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
                    } catch (e: Throwable) {
                        // A failed copy deletes the row just inserted, so no empty entry stays in
                        // the gallery. The rethrow then makes runCatching yield null.
                        context.contentResolver.delete(uri, null, null)
                        throw e
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val target = File(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }, file.name)
                // An existing file of the same name in the folder is overwritten.
                file.copyTo(target, overwrite = true)
                MediaScannerConnection.scanFile(context, arrayOf(target.path), arrayOf(mime), null)
                Uri.fromFile(target)
            }
        }.getOrNull()
        // onSaved runs on the caller's thread, with null when saving failed.
        onSaved?.invoke(uri)
    }
}
