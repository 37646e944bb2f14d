package com.vk.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.annotation.StringRes
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/** Android's run-time permissions through EasyPermissions: checks, requests with a rationale, the app settings dialog. */
object PermissionHelper {
    fun hasPermissions(context: Context, permissions: Array<String>) = EasyPermissions.hasPermissions(context, *permissions)

    fun storagePermissions() = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun cameraPermissions() = arrayOf(android.Manifest.permission.CAMERA)

    /**
     * Runs onGranted once the permissions are there, asking for them first when they aren't (through
     * a fragment of the activity that takes the answer); onDenied gets the ones refused, after the
     * denied text shows.
     */
    fun requestPermissions(context: Context, permissions: Array<String>, @StringRes rationale: Int, @StringRes denied: Int,
                           onGranted: () -> Unit, onDenied: (List<String>) -> Unit) {
        if (hasPermissions(context, permissions)) return onGranted()
        val activity = context.toActivity() as? FragmentActivity ?: return onDenied(permissions.toList())
        activity.supportFragmentManager.beginTransaction().add(RequestFragment().also {
            it.permissions = permissions
            it.onResult = { refused ->
                if (refused.isEmpty()) onGranted() else {
                    if (denied > 0) ToastUtils.show(denied)
                    onDenied(refused)
                }
            }
        }, null).commitAllowingStateLoss()
    }

    /** As below, denied (-1: none) told when they are refused; nothing more is done then. */
    fun requestPermissions(context: Context?, permissions: Array<String>, @StringRes denied: Int, @StringRes rationale: Int, onGranted: () -> Unit) {
        if (context != null) requestPermissions(context, permissions, rationale, denied, onGranted, {})
    }

    /** As below, the rationale telling why when they are refused. */
    fun requestPermissions(context: Context, permissions: Array<String>, @StringRes rationale: Int, onGranted: () -> Unit, onDenied: (List<String>) -> Unit) =
        requestPermissions(context, permissions, rationale, rationale, onGranted, onDenied)

    /** Asks for the permissions once it is added, hands on the answer and leaves. */
    class RequestFragment : Fragment() {
        var permissions = emptyArray<String>()
        var onResult: ((List<String>) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (onResult == null) requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss()
            else if (savedInstanceState == null) requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onResult?.invoke(if (grantResults.isEmpty()) this.permissions.toList()
                else permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED })
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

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
