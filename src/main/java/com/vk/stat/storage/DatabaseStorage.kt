/*
 * Stores each serialized event as one row tagged with the sync and product flags, so the four
 * kinds queue apart in one table. getEvents reads up to BATCH rows of one kind by ascending id and
 * joins their data into a JSON array, keeping the ids. removeEvents later deletes exactly those
 * ids, one delete each, so rows saved in between remain. clearEvents drops every row of one kind.
 */
package com.vk.stat.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The events in an SQLite table, a batch of at most BATCH oldest first. */
class DatabaseStorage(context: Context) : Storage {
    private val db = object : SQLiteOpenHelper(context, "stat_events.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, sync INTEGER, product INTEGER, data TEXT)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * ContentValues stores the booleans as 1 and 0, so the selection compares them with these
     * strings. For example, sync benchmark events give ["1", "0"].
     */
    private fun kind(isSync: Boolean, isProduct: Boolean) = arrayOf(if (isSync) "1" else "0", if (isProduct) "1" else "0")

    override fun saveEvent(isSync: Boolean, isProduct: Boolean, serializedEvents: String) {
        db.writableDatabase.insert("events", null, ContentValues().apply {
            put("sync", isSync)
            put("product", isProduct)
            put("data", serializedEvents)
        })
    }

    override fun getEvents(isSync: Boolean, isProduct: Boolean): Storage.Data? {
        val ids = ArrayList<Long>()
        val events = ArrayList<String>()
        db.readableDatabase.query("events", arrayOf("id", "data"), "sync = ? AND product = ?", kind(isSync, isProduct), null, null, "id", BATCH.toString()).use {
            while (it.moveToNext()) {
                ids += it.getLong(0)
                events += it.getString(1)
            }
        }
        // When no row matches, the result is null rather than an empty array.
        return if (ids.isEmpty()) null else Storage.Data(events.joinToString(",", "[", "]"), ids)
    }

    override fun removeEvents(isSync: Boolean, isProduct: Boolean, data: Storage.Data) {
        data.events?.forEach { db.writableDatabase.delete("events", "id = ?", arrayOf(it.toString())) }
    }

    override fun clearEvents(isSync: Boolean, isProduct: Boolean) {
        db.writableDatabase.delete("events", "sync = ? AND product = ?", kind(isSync, isProduct))
    }

    companion object {
        const val BATCH = 100
    }
}
