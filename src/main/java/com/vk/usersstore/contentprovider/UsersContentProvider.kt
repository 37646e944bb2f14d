/*
 * Serves the users table through a content provider. onCreate opens the database helper and maps
 * the two URI shapes to codes. query, update and delete turn the URI into a where clause through
 * where, while insert takes the user id from the URI itself. An unmatched URI throws in where and
 * yields null in insert.
 */
package com.vk.usersstore.contentprovider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.vk.usersstore.contentprovider.a.UsersContract
import com.vk.usersstore.contentprovider.a.UsersDbHelper

/**
 * This app's store of the users signed in on the device, at the URIs of UsersContract: users
 * (query, delete) and users/ID (insert, update, delete).
 */
class UsersContentProvider : ContentProvider() {
    private lateinit var db: UsersDbHelper
    private lateinit var matcher: UriMatcher

    override fun onCreate(): Boolean {
        val context = context!!
        db = UsersDbHelper(context)
        val authority = UsersContract.buildAuthority(context.packageName)
        // # matches a numeric segment only, so users/42 is USER and users/abc matches nothing.
        matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "users", USERS)
            addURI(authority, "users/#", USER)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.readableDatabase.query(TABLE, projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (matcher.match(uri) != USER) return null
        // The id in the URI wins over any user_id in values, so inserting at users/42 stores
        // user_id 42.
        val row = ContentValues(values).apply { put("user_id", ContentUris.parseId(uri)) }
        // CONFLICT_REPLACE turns an insert that breaks a unique constraint into a replacement of
        // the old row; a result of -1 means the insert failed.
        val id = db.writableDatabase.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE)
        return if (id == -1L) null else uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.writableDatabase.update(TABLE, values, where, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.writableDatabase.delete(TABLE, where, args)
    }

    override fun getType(uri: Uri): String? = null

    /** The selection of the URI: all users, or the one whose id ends the URI. */
    private fun where(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Pair<String?, Array<out String>?> =
        when (matcher.match(uri)) {
            USERS -> selection to selectionArgs
            // For users/42 this yields "user_id = ?" with the argument 42, and the caller's
            // selection and arguments are dropped.
            USER -> "user_id = ?" to arrayOf(ContentUris.parseId(uri).toString())
            else -> throw IllegalArgumentException("Unknown URI $uri")
        }

    private companion object {
        const val TABLE = "users"
        const val USERS = 1
        const val USER = 2
    }
}
