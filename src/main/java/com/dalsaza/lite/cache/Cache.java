/*
 * Caches users, the ordered friends list and friend folders in a local SQLite database that is
 * created on first use. Every public method reaches the database through db(), which builds the
 * helper lazily and returns its writable handle. Users are keyed by uid and name case together, so
 * one person can be stored once per case. Friends are keyed by uid alone and carry a position
 * column that readFriends sorts by. values and read map the same five user columns in both
 * directions for both tables.
 */
package com.dalsaza.lite.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vk.core.util.AppContextHolder;
import com.vk.dto.common.FriendFolder;
import com.vk.dto.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's disk cache (SQLite): users by id and name case, the friends list in its order, and the
 * friend folders.
 */
public final class Cache {
    /**
     * Created once and then shared. It is guarded by the class lock that db() holds.
     */
    private static Helper helper;

    /**
     * Synchronized so that two threads cannot both create a helper. The returned handle is used
     * outside the lock.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppContextHolder.context);
        }
        return helper.getWritableDatabase();
    }

    /** The cached users among ids in the name case; the flag is kept for callers and changes nothing. */
    public static ArrayList<UserProfile> readUsers(List<Integer> ids, boolean fallback, int nameCase) {
        ArrayList<UserProfile> result = new ArrayList<>();
        // Loops over a copy, so a caller that changes its list meanwhile does not disturb the
        // loop. Each id gets one query. Ids with no row for that case are skipped, so the result
        // can be shorter than ids. Entries keep the order of ids, and a duplicate id gives a
        // duplicate entry.
        for (int uid : new ArrayList<>(ids)) {
            try (Cursor c = db().query("users", null, "uid = ? AND name_case = ?",
                    new String[]{String.valueOf(uid), String.valueOf(nameCase)}, null, null, null)) {
                if (c.moveToFirst()) {
                    result.add(read(c));
                }
            }
        }
        return result;
    }

    public static void saveUsers(List<UserProfile> users, boolean replace, int nameCase) {
        SQLiteDatabase db = db();
        for (UserProfile user : users) {
            ContentValues values = values(user);
            values.put("name_case", nameCase);
            // When replace is true, an existing row for the same uid and case is overwritten. When
            // it is false, the stored row is kept and the new one is dropped. Each insert runs on
            // its own, outside any transaction.
            db.insertWithOnConflict("users", null, values, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static List<UserProfile> readFriends() {
        ArrayList<UserProfile> result = new ArrayList<>();
        // Sorted by the position that saveFriends assigned, so friends come back in the order they
        // were saved.
        try (Cursor c = db().query("friends", null, null, null, null, null, "position")) {
            while (c.moveToNext()) {
                result.add(read(c));
            }
        }
        return result;
    }

    /** Adds the friends after those already saved, or replaces the whole list. */
    public static void saveFriends(List<UserProfile> friends, boolean replaceAll) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The delete runs inside the transaction, so a failure before the success mark brings
            // back the old list.
            if (replaceAll) {
                db.delete("friends", null, null);
            }
            // New rows are numbered from the current row count. With three saved (positions 0 to
            // 2) and replaceAll false, two more get 3 and 4. After a full delete, numbering starts
            // at 0. A uid that is already saved is replaced and takes its new position.
            long position = android.database.DatabaseUtils.queryNumEntries(db, "friends");
            for (UserProfile friend : friends) {
                ContentValues values = values(friend);
                values.put("position", position++);
                db.insertWithOnConflict("friends", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back the delete and every insert.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteFriend(int uid) {
        db().delete("friends", "uid = ?", new String[]{String.valueOf(uid)});
    }

    public static ArrayList<FriendFolder> readFriendFolders() {
        ArrayList<FriendFolder> result = new ArrayList<>();
        // Folders come back sorted by id, not in the order they were saved.
        try (Cursor c = db().query("friend_folders", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                result.add(new FriendFolder(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name"))));
            }
        }
        return result;
    }

    public static void saveFriendFolders(List<FriendFolder> folders, boolean replaceAll) {
        SQLiteDatabase db = db();
        // The delete and each insert run one by one, outside any transaction.
        if (replaceAll) {
            db.delete("friend_folders", null, null);
        }
        for (FriendFolder folder : folders) {
            ContentValues values = new ContentValues();
            values.put("id", folder.getId());
            values.put("name", folder.getName());
            db.insertWithOnConflict("friend_folders", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Shared by the users and friends tables. The caller adds the column that belongs to one table
     * only, name_case or position.
     */
    private static ContentValues values(UserProfile user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("first_name", user.firstName);
        values.put("last_name", user.lastName);
        values.put("full_name", user.fullName);
        values.put("photo", user.photo);
        return values;
    }

    /**
     * Reads only the five shared columns. Neither name_case nor position is copied into the
     * profile.
     */
    private static UserProfile read(Cursor c) {
        UserProfile user = new UserProfile();
        user.uid = c.getInt(c.getColumnIndexOrThrow("uid"));
        user.firstName = c.getString(c.getColumnIndexOrThrow("first_name"));
        user.lastName = c.getString(c.getColumnIndexOrThrow("last_name"));
        user.fullName = c.getString(c.getColumnIndexOrThrow("full_name"));
        user.photo = c.getString(c.getColumnIndexOrThrow("photo"));
        return user;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1. onCreate builds the tables the first time the database file is
            // opened.
            super(context, "cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The five user columns shared by users and friends, under the same names that values
            // and read use.
            String user = "uid INTEGER, first_name TEXT, last_name TEXT, full_name TEXT, photo TEXT";
            db.execSQL("CREATE TABLE users (" + user + ", name_case INTEGER, PRIMARY KEY (uid, name_case))");
            db.execSQL("CREATE TABLE friends (" + user + ", position INTEGER, PRIMARY KEY (uid))");
            db.execSQL("CREATE TABLE friend_folders (id INTEGER PRIMARY KEY, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
