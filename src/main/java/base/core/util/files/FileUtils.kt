package base.core.util.files

import com.vk.core.util.AppContextHolder
import java.io.File

/** The app's media files: photos and videos it makes, and temporary ones in the cache. */
object FileUtils {
    private val videoExtensions = setOf("mp4", "3gp", "mov", "webm", "mkv", "m4v")

    private fun newFile(dir: File, prefix: String, extension: String) =
        File(dir, "${prefix}_${System.currentTimeMillis()}_${System.nanoTime() % 100000}.$extension")

    /** Where animated stickers keep their rendered frames. */
    /** A file of the app's as others may open it (through the app's file provider). */
    /** The file path behind a file: URI or a plain path; null for any other URI. */
    fun tryToGetRealPath(uri: android.net.Uri): String? = uri.path?.takeIf { uri.scheme == null || uri.scheme == "file" }

    fun toUri(file: File): android.net.Uri =
        androidx.core.content.FileProvider.getUriForFile(AppContextHolder.context, AppContextHolder.context.packageName + ".files", file)

    fun getRLottieCacheDir() = File(AppContextHolder.context.cacheDir, "rlottie")

    private fun mediaDir() = File(AppContextHolder.context.filesDir, "media")

    @JvmStatic
    fun createVideoFile() = newFile(mediaDir(), "video", "mp4")

    @JvmStatic
    fun createTempVideoFile() = newFile(AppContextHolder.context.cacheDir, "video", "mp4")

    @JvmStatic
    fun createOverlayVideoFile() = newFile(AppContextHolder.context.cacheDir, "overlay", "mp4")

    @JvmStatic
    fun createImageFile() = newFile(mediaDir(), "image", "jpg")

    @JvmStatic
    fun createTempImageFile() = newFile(AppContextHolder.context.cacheDir, "image", "jpg")

    /** Whether the path names an image file, by its extension. */
    @JvmStatic
    fun isImageFile(path: String?) = path?.substringAfterLast('.', "")?.lowercase() in setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic")

    /** Makes the file's folder and an empty file in place of any old one. */
    @JvmStatic
    fun prepareFile(file: File?) {
        file ?: return
        file.parentFile?.mkdirs()
        file.delete()
        file.createNewFile()
    }

    @JvmStatic
    fun isVideoFile(file: File?) = file != null && file.extension.lowercase() in videoExtensions

    @JvmStatic
    fun deleteFile(file: File?) = file != null && file.delete()
}
