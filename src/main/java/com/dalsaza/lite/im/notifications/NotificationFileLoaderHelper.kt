package com.dalsaza.lite.im.notifications

import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import okhttp3.Request
import java.io.File

/** Fetches a notification's picture into the cache folder, as newer systems take it as a file. */
object NotificationFileLoaderHelper {
    /** The file, or null where it couldn't be fetched. */
    fun loadFile(url: String): File? = try {
        val file = File(File(AppContextHolder.context.cacheDir, "notifications").apply { mkdirs() }, url.hashCode().toString())
        Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return null
            file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
        }
        file
    } catch (e: Exception) {
        null
    }
}
