/*
 * Shows a security web page that can ask the user to change their password or log out, and can
 * stop the user from leaving it. NeedChangePasswordNavigator builds the page URL from a security
 * issue tag and sets key_no_close when the tag is "suspicious_login". The page calls the bridge
 * through JavaScript. VKWebAppChangePassword starts ChangePasswordActivity with request code 101,
 * and onActivityResult finishes the fragment when that activity returns RESULT_OK. VKWebAppLogout
 * asks for confirmation, logs out on a background executor, then returns to the UI thread to
 * dismiss the progress dialog and restart navigation.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import vk.core.ui.dialogs.VKProgressDialog
import com.vk.bridges.AuthBridge
import com.vk.bridges.AuthBridgeLogoutReason
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.ThreadUtils
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.util.LangUtils
import com.vk.navigation.NavigationDelegateProvider
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.vk.webapp.VkUiFragment
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import com.dalsaza.lite.ChangePasswordActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils

class NeedChangePasswordFragment : VkUiFragment(), FragmentWithoutBottomMenuBar {
    /**
     * The bridge is created once with the fragment, and every read of androidBridge returns this
     * same instance.
     */
    private val bridge: AndroidBridge = ChangePasswordBridge()

    override val androidBridge: AndroidBridge
        get() = bridge

    override fun onBackPressed(): Boolean {
        // When key_no_close is true, back is reported as handled and super is never called, so
        // back cannot leave the page. With no arguments or the flag false, super decides.
        return arguments?.getBoolean("key_no_close") == true || super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 matches the request code used in VKWebAppChangePassword. A cancelled result leaves
        // the fragment open, and it stays non-closeable.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        private fun buildSecurityUrl(securityIssue: String?): String = Uri.Builder()
            .scheme("https")
            .authority(VkUiFragment.getVkUiHost())
            .appendPath("security")
            .appendEncodedPath("#")
            .appendQueryParameter("lang", LangUtils.getLanguage())
            .appendQueryParameter("security_issue", securityIssue)
            .build()
            .toString()
    }

    private inner class ChangePasswordBridge : UiFragmentAndroidBridge(delegate) {
        @JavascriptInterface
        fun VKWebAppChangePassword(params: String?) {
            // Closing is turned off before the password screen starts. The activity start is
            // posted to the UI thread because JavascriptInterface calls arrive on a WebView
            // background thread.
            this@NeedChangePasswordFragment.setCloseable(false)
            ThreadUtils.runOnUiThread(Runnable {
                val intent = Intent(this@ChangePasswordBridge.context, ChangePasswordActivity::class.java)
                this@NeedChangePasswordFragment.startActivityForResult(intent, 101)
            })
        }

        @JavascriptInterface
        fun VKWebAppLogout(params: String?) {
            ThreadUtils.runOnUiThread(Runnable {
                // The confirmation dialog is built inside the posted Runnable because dialogs must
                // be created on the UI thread.
                val builder = VkAlertDialog.Builder(activity!!)
                builder.setMessage(R.string.auth_logout_message)
                builder.setTitle(R.string.auth_logout_title)
                builder.setPositiveButton(R.string.verify_btn_submit, DialogInterface.OnClickListener { dialog, which ->
                    val progressDialog = VKProgressDialog(activity!!)
                    progressDialog.setMessage(getString(R.string.auth_logout_progress))
                    progressDialog.show()
                    progressDialog.setCancelable(false)
                    // Logout runs on the executor so it does not block the UI thread. The progress
                    // dialog was made non-cancelable so the user waits until logout is done.
                    VkExecutors.getExecutorService().submit(Runnable {
                        AuthBridge.getInstance().logout(AuthBridgeLogoutReason.MANUAL)
                        ThreadUtils.runOnUiThread(Runnable {
                            ViewUtils.dismissDialog(progressDialog)
                            val activity = this@NeedChangePasswordFragment.activity
                            // Navigation restarts only when the host activity provides a
                            // navigation delegate. Otherwise the dialog is dismissed and nothing
                            // else happens.
                            if (activity is NavigationDelegateProvider) {
                                (activity as NavigationDelegateProvider).navigationDelegate.restart(null)
                            }
                        })
                    })
                })
                // A null listener means "no" simply closes the dialog without logging out.
                builder.setNegativeButton(R.string.no, null)
                builder.show()
            })
        }
    }

    class NeedChangePasswordNavigator(hashTag: String?) : Navigator(
        NeedChangePasswordFragment::class.java
    ) {
        init {
            args.putString("key_url", buildSecurityUrl(hashTag))
            // Only the exact tag "suspicious_login" blocks back. Null or any other tag leaves
            // normal back handling.
            args.putBoolean("key_no_close", "suspicious_login" == hashTag)
        }
    }
}
