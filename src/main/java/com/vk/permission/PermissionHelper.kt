package com.vk.permission

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/** Android's run-time permissions through EasyPermissions: checks, requests with a rationale, the app settings dialog. */
object PermissionHelper {
    fun hasPermissions(context: Context, permissions: Array<String>) = EasyPermissions.hasPermissions(context, *permissions)

    /** Whether the app may write the shared storage. */
    fun hasStorageAccess(context: Context) = hasPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))

    fun hasDeniedPermissions(context: Context, permissions: Array<String>) = !hasPermissions(context, permissions)

    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, @StringRes rationale: Int) =
        EasyPermissions.requestPermissions(activity, activity.getString(rationale), requestCode, *permissions)

    fun requestPermissions(fragment: Fragment, requestCode: Int, permissions: Array<String>, @StringRes rationale: Int) =
        EasyPermissions.requestPermissions(fragment, fragment.getString(rationale), requestCode, *permissions)

    /** The user said never ask again for one of the permissions: only the app settings can grant it. */
    fun isPermanentlyDenied(activity: Activity, permissions: List<String>) = EasyPermissions.somePermissionPermanentlyDenied(activity, permissions)

    fun appSettingsDialogBuilder(activity: Activity) = AppSettingsDialog.Builder(activity)

    fun appSettingsDialogBuilder(fragment: Fragment) = AppSettingsDialog.Builder(fragment)
}
