/*
 * Tells whether the package manager finds an installed package by that name.
 */
package com.vk.api.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

object VKUtils {
    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
