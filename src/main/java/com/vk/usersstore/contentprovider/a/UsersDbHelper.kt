/*
 * Creates the users table when the database is first opened. Rows are keyed by user id, and the
 * name and token columns are required.
 */
package com.vk.usersstore.contentprovider.a

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class UsersDbHelper(
        context: Context
) : SQLiteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION
) {
    override fun onCreate(db: SQLiteDatabase?) {
        // A null db skips table creation. The role column, stored under the logged_in name,
        // defaults to 0 when an insert leaves it out.
        db?.execSQL("CREATE TABLE $USERS( " +
                "$COLUMN_USER_ID INTEGER PRIMARY KEY, " +
                "$COLUMN_NAME TEXT NOT NULL, " +
                "$COLUMN_AVATAR TEXT, " +
                "$COLUMN_EXTRA_TOKEN TEXT NOT NULL, " +
                "$COLUMN_TIMESTAMP INTEGER, " +
                "$COLUMN_ROLE INTEGER DEFAULT 0);")
    }

    /**
     * A version change runs no migration, so the existing schema and rows stay as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}
    private companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "users.exchange.db"
        const val USERS = "users"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_NAME = "name"
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_EXTRA_TOKEN = "exchange_token"
        const val COLUMN_ROLE = "logged_in"
    }
}
