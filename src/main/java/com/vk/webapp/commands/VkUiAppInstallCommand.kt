/*
 * Handles a web app's request to install an app bundle. handle parses the url, package name, title
 * and optional version fields into properties. If the context is a FragmentActivity and the
 * bridge's checkAccess returns true, it calls ApkInstaller, which is allowed only in standalone or
 * beta builds. Success sends VKWebAppInstallBundleResult. A parse error or a failed install sends
 * INVALID_PARAMS, and any other build gets UNSUPPORTED_PLATFORM.
 */
package com.vk.webapp.commands

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import libs.core.build.info.BuildInfo
import libs.core.apps.installer.ApkInstaller
import com.vk.webapp.VkUiFragment
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.internal.data.JsApiMethodType
import org.json.JSONException
import org.json.JSONObject

class VkUiAppInstallCommand : VkUiBaseCommand() {
    private var url: String = ""
    private var packageName: String = ""
    private var appTitle: String = ""
    private var versionName: String = ""
    /**
     * Stays at -1 when the request has no version_code.
     */
    private var versionCode: Int = -1

    private fun installBundle(activity: Activity) {
        // Installing is refused unless the build is standalone or beta.
        if (!BuildInfo.isStandaloneBuild() && !BuildInfo.isBetaBuild()) {
            getBridge()?.sendEvent(JsApiMethodType.INSTALL_BUNDLE,
                    "VKWebAppInstallBundleFailed",
                    VkAppsErrors.Client.UNSUPPORTED_PLATFORM.createError())
            return
        }

        // ApkInstaller.install returning false is reported as INVALID_PARAMS with no message.
        if (ApkInstaller.install(activity, packageName, appTitle, versionName, versionCode, url)) {
            getBridge()?.sendEvent(JsApiMethodType.INSTALL_BUNDLE, "VKWebAppInstallBundleResult", buildResult())
        } else {
            reportError()
        }
    }

    /**
     * With no exception, the error message is null.
     */
    private fun reportError(e: Exception? = null) {
        getBridge()?.sendEvent(JsApiMethodType.INSTALL_BUNDLE,
                "VKWebAppInstallBundleFailed",
                VkAppsErrors.Client.INVALID_PARAMS.createError(message = e?.message))
    }

    private fun buildResult(): JSONObject {
        val responseJson = JSONObject().apply {
            put("result", 1)
        }
        // The event payload is the JSON that createEventJson builds around {"result":1}.
        return VkUiFragment.createEventJson("VKWebAppInstallBundleResult", responseJson)
    }


    private fun checkAndInstall() {
        (getContext() as? FragmentActivity)?.let {
            if (getBridge()?.run {
                        checkAccess(
                                JsApiMethodType.INSTALL_BUNDLE,
                                "VKWebAppInstallBundleFailed")
                    } == true) {
                installBundle(it)
            }
        }
    }

    override fun handle(paramsString: String?) {
        try {
            val json = JSONObject(paramsString)
            // url, package_name and app_title are required, and a missing one throws and is
            // reported with the exception's message.
            url = json.getString("url")
            packageName = json.getString("package_name")
            appTitle = json.getString("app_title")
            // version_name falls back to an empty string and version_code falls back to -1.
            versionName = json.optString("version_name", "")
            versionCode = json.optInt("version_code", -1)
        } catch (e: JSONException) {
            reportError(e)
            return
        }
        checkAndInstall()
    }
}
