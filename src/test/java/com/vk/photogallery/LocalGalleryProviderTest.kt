/*
 * Puts an in-memory SQLite files table behind the MediaStore authority and reads pages from the
 * two local providers through it. MediaStoreFake answers only the Bundle form of query, and its
 * other overrides return null or 0. It turns the sort columns into a descending ORDER BY and the
 * offset and limit into an SQLite limit clause, and passes the selection through as given.
 * date_added rises with the id, so newest first is e, d, c, b, a.
 */
package com.vk.photogallery

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.MediaStore
import com.vk.photogallery.dto.GalleryState
import com.vk.photogallery.dto.LocalMedia
import com.vk.photogallery.dto.LocalVideo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalGalleryProviderTest {
    /** The media store's files table, answering the Bundle queries the provider makes. */
    class MediaStoreFake : ContentProvider() {
        /**
         * Each MediaStoreFake instance opens its own in-memory database and starts from these five
         * rows.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, width INT, height INT, media_type INT, bucket_id TEXT, date_added INT)")
            // Columns are id, path, width, height, media_type, bucket_id and date_added. Per
            // MediaStore, media_type 1 is an image, 2 audio and 3 video.
            listOf("1,'/DCIM/a.jpg',640,480,1,'cam',10", "2,'/DCIM/b.mp4',1280,720,3,'cam',20", "3,'/Shots/c.png',1080,1920,1,'shots',30",
                "4,'/DCIM/d.gif',200,200,1,'cam',40", "5,'/Music/e.mp3',0,0,2,'music',50").forEach { execSQL("INSERT INTO files VALUES($it)") }
        }

        override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, cancel: CancellationSignal?): Cursor {
            // Several sort columns are joined with commas, and DESC follows only the last one.
            // With no sort columns the query is unsorted.
            val sort = args?.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString()?.plus(" DESC")
            // getInt gives 0 for an absent offset. The result is SQLite's "offset,count" form, for
            // example "2,2" for the second page of two.
            val limit = args?.takeIf { it.containsKey(ContentResolver.QUERY_ARG_LIMIT) }
                ?.let { "${it.getInt(ContentResolver.QUERY_ARG_OFFSET)},${it.getInt(ContentResolver.QUERY_ARG_LIMIT)}" }
            return db.query("files", projection, args?.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args?.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, sort, limit)
        }

        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * blockingFirst waits for the first page the provider emits.
     */
    private fun GalleryProvider.page(album: String, offset: Int, count: Int) = loadEntries(GalleryState(album, 0), offset, count).blockingFirst()

    @Test
    fun photosComeNewestFirstInPagesAndByAlbum() {
        Robolectric.setupContentProvider(MediaStoreFake::class.java, MediaStore.AUTHORITY)
        val photos = LocalPhotoGalleryProvider()
        // Photos come newest first: d (40) then c (30). b is a video and e is audio, so three
        // photos count in total and this page isn't the last.
        val first = photos.page("", 0, 2)
        assertEquals(listOf("/DCIM/d.gif", "/Shots/c.png"), first.items.map { (it as LocalMedia).path.removePrefix("file://") })
        assertEquals(listOf(2, 3, false), listOf(first.loadedCount, first.totalCount, first.isFullyLoaded))
        // Offset 2 leaves only a.jpg.
        assertEquals(listOf("/DCIM/a.jpg"), photos.page("", 2, 2).items.map { (it as LocalMedia).path.removePrefix("file://") })
        // The media provider includes video. The cam bucket holds d, b and a, so 3 in total, with
        // b second by date.
        val camera = LocalMediaGalleryProvider().page("cam", 0, 10)
        assertEquals(listOf(3, true), listOf(camera.totalCount, camera.items[1] is LocalVideo))
    }
}
