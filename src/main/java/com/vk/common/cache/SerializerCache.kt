package com.vk.common.cache

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * Lists kept between runs, one file a key in the app's cache, written and read through Serializer
 * one after another on one thread, so a read sees the saves asked before it and the last save wins.
 */
object SerializerCache {
    private fun file(key: String) = File(File(AppContextHolder.context.cacheDir, "serializer_cache"), key)

    fun <T : Serializer.StreamParcelable> save(key: String, items: List<T>) {
        val list = items.toList()
        Schedulers.single().scheduleDirect {
            val file = file(key)
            file.parentFile?.mkdirs()
            synchronized(this) {
                DataOutputStream(file.outputStream().buffered()).use { out ->
                    val s = Serializer.toOutputStream(out)
                    s.writeInt(list.size)
                    list.forEach { s.writeStreamParcelable(it) }
                }
            }
        }
    }

    /** The list saved under [key], or an empty one. */
    fun <T : Serializer.StreamParcelable> load(key: String): Observable<List<T>> = Observable.fromCallable {
        val file = file(key)
        synchronized(this) {
            if (!file.isFile) emptyList() else DataInputStream(file.inputStream().buffered()).use { input ->
                val s = Serializer.fromInputStream(input)
                List(s.readInt()) { s.readStreamParcelable<T>(javaClass.classLoader)!! }
            }
        }
    }.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
}
