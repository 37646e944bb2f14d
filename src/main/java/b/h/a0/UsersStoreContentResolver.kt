/*
 * Keeps a shared list of signed-in accounts across installed packages by reading and writing each
 * package's content provider through the ContentResolver. getProviderPackages picks this app plus
 * every package signed with the same certificate whose provider authority matches
 * UsersContract.buildAuthority for that package. Each "Everywhere" operation runs over that list
 * and returns true if at least one package reported a change. getAllUsers merges rows from all
 * packages and keeps the newest row per user id. saveUser first pushes profile fields to every
 * package, then inserts a fresh, logged-in, timestamped row into this app's own provider only.
 * Provider errors are caught and become false or a partial list rather than being thrown.
 */
package b.h.a0

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import com.vk.auth.main.UsersStore
import com.vk.usersstore.contentprovider.a.UsersContract

/**
 * Кеш ранее авторизованных пользователей.
 */
internal object UsersStoreContentResolver : UsersStore {

    /**
     * Reads one package's rows newest first; a null cursor yields an empty list, and an exception
     * returns whatever rows were added before it.
     */
    private fun readUsers(context: Context, packageName: String): List<UsersStore.User> {
        val listUsers = mutableListOf<UsersStore.User>()
        try {
            context.contentResolver.query(
                    UsersContract.Uris.buildUsersUri(packageName),
                    null,
                    null,
                    null,
                    "timestamp DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val userIdColumnIndex = cursor.getColumnIndex("user_id")
                    val nameColumnIndex = cursor.getColumnIndex("name")
                    val avatarColumnIndex = cursor.getColumnIndex("avatar")
                    val exchangeTokenColumnIndex = cursor.getColumnIndex("exchange_token")
                    val loggedInColumnIndex = cursor.getColumnIndex("logged_in")
                    // Only the timestamp column is checked for -1; a missing one becomes 0, so
                    // such rows sort last in getAllUsers.
                    val timestampColumnIndex = cursor.getColumnIndex("timestamp")
                    val timestamp = if (timestampColumnIndex != -1) {
                        cursor.getLong(timestampColumnIndex)
                    } else {
                        0L
                    }
                    listUsers.add(
                            UsersStore.User(
                                    userId = cursor.getInt(userIdColumnIndex),
                                    name = cursor.getString(nameColumnIndex),
                                    avatar = cursor.getString(avatarColumnIndex),
                                    exchangeToken = cursor.getString(exchangeTokenColumnIndex),
                                    logged_in = cursor.getInt(loggedInColumnIndex) == 1,
                                    timestamp = timestamp
                            )
                    )
                }
            }
        } catch (e: Exception) {
            return listUsers
        }
        return listUsers
    }

    /**
     * Sets only the four profile columns, leaving timestamp and logged_in for the caller to
     * decide; a null avatar or token is stored as null.
     */
    private fun fillUserValues(
        values: ContentValues,
        userId: Int,
        name: String,
        avatar: String?,
        exchangeToken: String?
    ) {
        values.put("user_id", userId)
        values.put("name", name)
        values.put("avatar", avatar)
        values.put("exchange_token", exchangeToken)
    }

    /**
     * True only when the provider reports at least one deleted row; a provider error also gives
     * false.
     */
    private fun deleteUser(context: Context, packageName: String, userId: Int): Boolean {
        return try {
            context.contentResolver.delete(
                    UsersContract.Uris.buildUserUri(packageName, userId),
                    null,
                    null
            ) != 0
        } catch (e: Exception) {
            false
        }

    }

    private fun updateUser(
        context: Context,
        packageName: String,
        userId: Int,
        values: ContentValues
    ): Boolean {
        return try {
            context.contentResolver.update(
                    UsersContract.Uris.buildUserUri(packageName, userId),
                    values,
                    null,
                    null
            ) != 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The selection is built by concatenation, so a timestamp of 1000 removes rows stamped 1000 or
     * 999 and keeps 1001.
     */
    private fun deleteUsersOlderThan(
        context: Context,
        packageName: String,
        timestamp: Long
    ): Boolean {
        return try {
            context.contentResolver.delete(
                    UsersContract.Uris.buildUsersUri(packageName),
                    "timestamp <= " + timestamp,
                    null
            ) != 0
        } catch (e: Exception) {
            false
        }
    }

    private fun getProviderPackages(context: Context): List<String> {
        val packageManager = context.packageManager
        val packagesWithProviders =
            packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
        return packagesWithProviders.mapNotNull { packageInfo ->
            val clientPackage = packageInfo.packageName
            // This app's own package is always kept; any other package must pass the signature
            // match with this app, or it is skipped.
            if (clientPackage != context.packageName &&
                packageManager.checkSignatures(context.packageName, clientPackage) != PackageManager.SIGNATURE_MATCH) {
                return@mapNotNull null
            }
            val clientAuthority = UsersContract.buildAuthority(clientPackage)
            // providers is null when the package declares none; a package without a provider
            // matching its expected authority is dropped by mapNotNull.
            packageInfo.providers?.find {
                it?.authority == clientAuthority
            }?.packageName
        }
    }

    /**
     * Пометить пользователя как вышедшего из аккаунта.
     */
    private fun markLoggedOut(context: Context, packageName: String, userId: Int): Boolean {
        // Only logged_in changes, so the name, avatar, token and timestamp stay as stored.
        val values = ContentValues(1)
        values.put("logged_in", 0)

        return try {
            context.contentResolver.update(
                UsersContract.Uris.buildUserUri(packageName, userId),
                values,
                null,
                null
            ) != 0
        } catch (e: Exception) {
            false
        }
    }

    //---------------------------------------------------------------------------------------------
    //  UsersStore
    //---------------------------------------------------------------------------------------------

    override fun getAllUsers(context: Context): List<UsersStore.User> {
        val knownProviders = getProviderPackages(context)

        val allUsers = mutableListOf<UsersStore.User>()
        knownProviders.forEach {
            allUsers.addAll(readUsers(context, it))
        }

        // The sort is stable and distinctBy keeps the first occurrence, so for user 5 stamped 100
        // in one package and 200 in another, the 200 row wins.
        return allUsers.sortedByDescending { it.timestamp }
            .distinctBy { it.userId }
    }

    override fun deleteUserEverywhere(context: Context, userId: Int): Boolean {
        val packages = getProviderPackages(context)
        // map runs the delete in every package before any checks the results, so one success does
        // not stop the rest.
        return packages.map { deleteUser(context, it, userId) }.any { it }
    }

    override fun updateUserEverywhere(
        context: Context,
        userId: Int,
        name: String,
        avatar: String?,
        exchangeToken: String?
    ): Boolean {
        // One ContentValues object is reused for every package, and it has no timestamp or
        // logged_in, so those columns keep their stored values.
        val values = ContentValues(4)
        fillUserValues(values, userId, name, avatar, exchangeToken)
        val packages=getProviderPackages(context)
        return packages
            .map { updateUser(context, it, userId, values) }
            .any { it }
    }

    override fun deleteUsersOlderThanEverywhere(context: Context, timestamp: Long): Boolean {
        val packages = getProviderPackages(context)
        return packages.map { deleteUsersOlderThan(context, it, timestamp) }.any { it }
    }

    override fun logoutUser(context: Context, userId: Int): Boolean {
        // Only this app's own provider is marked; copies held by other packages keep their
        // logged_in value.
        return markLoggedOut(context, context.packageName, userId)
    }

    override fun saveUser(
        context: Context,
        userId: Int,
        name: String,
        avatar: String?,
        exchangeToken: String?
    ): Boolean {
        // The result of the update is ignored; saveUser reports only whether the local insert
        // returned a URI.
        updateUserEverywhere(context, userId, name, avatar, exchangeToken)
        val values = ContentValues(6)
        fillUserValues(values, userId, name, avatar, exchangeToken)
        // The current time makes this row the newest, so getAllUsers prefers it over other
        // packages' copies.
        values.put("timestamp", System.currentTimeMillis())
        values.put("logged_in", 1)
        val resultUri = try {
            context.contentResolver.insert(
                    UsersContract.Uris.buildUserUri(
                            context.packageName,
                            userId
                    ), values
            )
        } catch (e: Exception) {
            null
        }
        return resultUri != null
    }
}
