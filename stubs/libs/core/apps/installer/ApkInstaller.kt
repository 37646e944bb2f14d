package libs.core.apps.installer

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the app installer module (not in this project): the package's file is handed to the
 * system by its address, which downloads it and offers to install it; false when nothing can open it.
 */
object ApkInstaller {
    fun install(activity: Activity, packageName: String, title: String, versionName: String, versionCode: Int, url: String) = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
