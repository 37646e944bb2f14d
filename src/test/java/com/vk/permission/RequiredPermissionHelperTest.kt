/*
 * Walks RequiredPermissionHelper through request, denial and a later grant of the camera
 * permission on a bare AppCompatActivity. The helper is given 5 as the code it expects back from
 * settings and 7 for the permission answer, as the calls below use them. It also gets a container
 * it fills with a PermissionStubView on denial, and a callback that counts finishes.
 */
package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalsaza.lite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

@RunWith(RobolectricTestRunner::class)
class RequiredPermissionHelperTest {
    private val camera = arrayOf(Manifest.permission.CAMERA)

    @Test
    fun grantedPermissionsFinishAndDeniedOnesShowTheStubWhoseButtonOpensTheAppSettings() {
        val activity: Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        var finished = 0
        val helper = RequiredPermissionHelper.create(activity, null, container, R.string.app_name, 5, 7, camera, camera, { finished++ }, true)
        helper.checkPermissions()
        // Before any answer the callback hasn't run, and exactly the camera permission was
        // requested.
        assertEquals(listOf(0, Manifest.permission.CAMERA), listOf(finished, shadowOf(activity).lastRequestedPermission.requestedPermissions.single()))
        helper.onRequestPermissionsResult(7, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        val stub = container.getChildAt(0) as PermissionStubView
        // The stub's first child shows the R.string.app_name title, which reads Lite.
        assertEquals("Lite", (stub.getChildAt(0) as TextView).text.toString())
        (stub.getChildAt(1) as Button).performClick()
        // The stub's button starts easypermissions' settings holder activity.
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Once the permission is granted, returning with code 5 runs the callback once and removes
        // the stub from the container.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        helper.onActivityResult(5, Activity.RESULT_OK, null)
        assertEquals(listOf(1, 0), listOf(finished, container.childCount))
    }
}
