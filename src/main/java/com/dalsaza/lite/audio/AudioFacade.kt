package com.dalsaza.lite.audio

import android.content.Context
import com.dalsaza.lite.ProgressCallback
import com.vk.core.preference.Preference
import java.io.File

/** Where the saved music is kept: the phone's own memory or the memory card, chosen in the general settings. */
object AudioFacade {
    enum class StorageType { INTERNAL, EXTERNAL }

    const val KEY_STORAGE = "music_storage"

    @JvmStatic
    fun getStorageType(): StorageType =
        StorageType.valueOf(Preference.getDefault().getString(KEY_STORAGE, StorageType.INTERNAL.name)!!)

    /** The saved music's folder on that storage; the app's files where there is no memory card. */
    @JvmStatic
    @JvmOverloads
    fun getMusicDir(context: Context, type: StorageType = getStorageType()): File {
        val root = if (type == StorageType.EXTERNAL) context.getExternalFilesDir(null) ?: context.filesDir else context.filesDir
        return File(root, "music")
    }

    /** The saved music's size, in bytes. */
    @JvmStatic
    fun getMusicSize(context: Context): Long = getMusicDir(context).listFiles().orEmpty().sumOf { it.length() }

    /** Moves the saved music from one storage to the other, telling callback the share moved, and keeps the new one. */
    @JvmStatic
    fun moveMusic(context: Context, from: StorageType, to: StorageType, callback: ProgressCallback) {
        val target = getMusicDir(context, to)
        val source = getMusicDir(context, from)
        val files = if (source == target) emptyArray<File>() else source.listFiles().orEmpty()
        target.mkdirs()
        files.forEachIndexed { i, file ->
            file.copyTo(File(target, file.name), true)
            file.delete()
            callback.onProgress((i + 1) * 100 / files.size)
        }
        Preference.getDefault().edit().putString(KEY_STORAGE, to.name).apply()
    }

    /** Deletes the saved music; the number of tracks deleted. */
    @JvmStatic
    fun deleteMusic(context: Context): Int = getMusicDir(context).listFiles().orEmpty().count { it.delete() }
}
