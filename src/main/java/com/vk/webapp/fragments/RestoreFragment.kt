/*
 * Hosts the account-restore web page and connects its JavaScript calls to phone verification and
 * user search. The page calls the bridge to start verification for a phone number, submit an SMS
 * code or open a user search screen; each bridge method parses its JSON argument and hands the
 * value to the fragment. The verification controller is created on the first request and reports
 * back through the listener callbacks. Those callbacks show or hide one progress dialog and send
 * confirmed or error events to the page. A chosen user returns through onActivityResult and is
 * sent as a user-found event, while RestoreNavigator puts the start URL into the "key_url"
 * argument.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import vk.core.ui.dialogs.VKProgressDialog
import com.vk.auth.verification.libverify.VerificationControllerImpl
import com.vk.core.util.LangUtils
import com.vk.core.util.UriExt
import com.vk.dto.user.UserProfile
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.vk.search.fragment.RestoreSearchFragment
import com.vk.webapp.VkUiFragment
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import com.vk.webapp.internal.data.JsApiMethodType
import com.dalsaza.lite.R
import com.dalsaza.lite.ViewUtils
import com.vk.core.util.ThreadUtils
import org.json.JSONObject
import ru.mail.libverify.api.VerificationApi
import ru.mail.libverify.controls.VerificationController
import ru.mail.libverify.controls.VerificationListener

open class RestoreFragment : VkUiFragment(), VerificationListener, FragmentWithoutBottomMenuBar {

    /**
     * Created once per fragment instance and returned by androidBridge, so the page always talks
     * to this same bridge.
     */
    private val bridge: AndroidBridge = JsBridge()

    /**
     * Stays null until the page first requests verification; checkAndEnterSmsCode treats a null
     * controller as an incorrect code.
     */
    private var verificationController: VerificationControllerImpl? = null

    /**
     * Set in onViewCreated; every onProgress call shows or dismisses this single dialog.
     */
    private var progressDialog: VKProgressDialog? = null

    override val androidBridge: AndroidBridge
        get() = bridge

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.recover)
        progressDialog = VKProgressDialog(activity!!).apply {
            setMessage(getString(R.string.fast_restore_progress_message))
        }
    }

    /**
     * Subclasses may override this to supply another controller; startVerification calls it only
     * once, on the first request.
     */
    protected open fun createController(context: Context): VerificationControllerImpl {
        return VerificationControllerImpl.create(context, "vk_fast_restore")
    }

    override fun onStateChanged(state: VerificationController.State?) {
        L.log(state.toString())
    }

    override fun onProgress(show: Boolean) {
        if (show) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * IVR call errors reach the page as the same error event that onError sends.
     */
    override fun onIvrCallError(reason: VerificationApi.FailReason?) {
        reason?.run { reportFailure(this) }
    }

    override fun onIvrTimeoutUpdated() = Unit

    override fun onIvrCallCompleted() = Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 20 is the request code used to open the user search screen
            requestCode == 20 && resultCode == Activity.RESULT_OK && data != null -> {
                // Reads the "user_profile" extra set by the search screen and sends it to the page
                // as a VKWebAppUserFound event.
                androidBridge.sendJsEvent(JsApiMethodType.USERS_SEARCH, userFoundJson(
                    data.getParcelableExtra<UserProfile>("user_profile") as UserProfile
                ))
            }
        }
    }

    override fun onPhoneNumberSearchResult(phoneNumber: String?) {
    }

    override fun onCompleted(phoneNumber: String?, session: String?, token: String?) = notifyConfirmed(session, token)

    override fun onCompletedWithUserId(userId: String?, phoneNumber: String?, token: String?) = notifyConfirmed(phoneNumber, token)

    override fun onError(reason: VerificationApi.FailReason?) {
        reason?.run { reportFailure(this) }
    }

    override fun onSmsCodeReceived(code: String?) {
        L.log("onSmsCodeReceived")
    }


    /**
     * The page calls each method with a JSON string, and the work goes on only when checkCall
     * returns true; the third checkCall argument names the error event to use.
     */
    private inner class JsBridge : UiFragmentAndroidBridge(delegate) {
        @JavascriptInterface
        fun VKWebAppLibverifyRequest(strPhoneNumber: String) {
            if (!checkCall(JsApiMethodType.LIBVERIFY_REQUEST, strPhoneNumber, "VKWebAppLibverifyOnError")) {
                return
            }
            val obj = JSONObject(strPhoneNumber)
            requestVerification(obj.optString("phone"))
        }

        @JavascriptInterface
        fun VKWebAppLibverifyCheck(strCode: String) {
            if (!checkCall(JsApiMethodType.LIBVERIFY_CHECK, strCode, "VKWebAppLibverifyOnError")) {
                return
            }
            val obj = JSONObject(strCode)
            checkAndEnterSmsCode(obj.optString("code"))
        }


        @JavascriptInterface
        fun VKWebAppUsersSearch(strPhone: String) {
            if (!checkCall(JsApiMethodType.USERS_SEARCH, strPhone, "")) {
                return
            }
            val obj = JSONObject(strPhone)
            // WebView runs JavascriptInterface methods off the main thread, so the fragment
            // transaction is posted to the UI thread; request code 20 is the one onActivityResult
            // matches.
            ThreadUtils.runOnUiThread {
                RestoreSearchFragment.Builder(obj.optString("access_token")).startForResult(this@RestoreFragment, 20)
            }
        }

    }

    /**
     * A code is passed on only after the controller accepts it as valid; if no request has made a
     * controller yet, the page gets INCORRECT_SMS_CODE. Exceptions are logged and dropped, so the
     * page gets no event for them.
     */
    private fun checkAndEnterSmsCode(value: String) {
        try {
            verificationController?.run {
                if (!isValidSmsCode(value)) {
                    // Qualified so that the fragment's listener onError runs and sends the error
                    // event to the page.
                    this@RestoreFragment.onError(VerificationApi.FailReason.INCORRECT_SMS_CODE)
                    // This return leaves checkAndEnterSmsCode from inside the inline run block, so
                    // onEnterSmsCode is skipped.
                    return
                }
                onEnterSmsCode(value)
            } ?: onError(VerificationApi.FailReason.INCORRECT_SMS_CODE)
        } catch (error: Exception) {
            L.e(error)
        }
    }

    private fun requestVerification(phoneNumber: String) {
        startVerification(phoneNumber)
    }

    /**
     * The controller is built once, with this fragment as its listener; later requests reuse it
     * and call onStart with the new number. context!! requires the fragment to be attached.
     */
    private fun startVerification(phoneNumber: String) {
        if (verificationController == null) {
            verificationController = createController(context!!).also {
                it.setListener(this)
            }
        }
        verificationController?.onStart(phoneNumber)
    }

    private fun showProgress() {
        ViewUtils.showDialog(progressDialog)
    }

    private fun hideProgress() {
        ViewUtils.dismissDialog(progressDialog)
    }

    private fun reportFailure(reason: VerificationApi.FailReason) {
        // Failures from both the request step and the check step are sent under LIBVERIFY_CHECK as
        // a VKWebAppLibverifyOnError event.
        androidBridge.sendJsEvent(JsApiMethodType.LIBVERIFY_CHECK, buildErrorJson(reason.name, reason.description))
    }

    private fun notifyConfirmed(session: String?, token: String?) {
        // The controller is told that the confirmation arrived before the source name is read from
        // its state descriptor.
        verificationController?.onConfirmed()
        val source = verificationController?.getStateDescriptor().getSourceName()
        androidBridge.sendJsEvent(JsApiMethodType.LIBVERIFY_CHECK, buildConfirmedJson(session, token, source))
    }

    /**
     * Declared on a nullable receiver, so a missing controller or descriptor gives a null source
     * instead of a call on null.
     */
    private fun VerificationApi.VerificationStateDescriptor?.getSourceName(): String? {
        return this?.let { it.source.name }
    }

    /**
     * org.json drops a key when its value is null, so an absent session, token or source is left
     * out of the event.
     */
    private fun buildConfirmedJson(session: String?, token: String?, sourceType: String?): JSONObject {
        val json = JSONObject()
                .put("validate_session", session)
                .put("validate_token", token)
                .put("validate_source", sourceType)
        return VkUiFragment.createEventJson("VKWebAppLibverifyOnConfirmed", json)
    }

    private fun buildErrorJson(code: String, description: String?): JSONObject {
        val json = JSONObject()
                .put("code", code)
                .put("description", description)
        return VkUiFragment.createEventJson("VKWebAppLibverifyOnError", json)
    }

    companion object {
        /**
         * Parameter order is the defaults, then lang, then each query name from refUri, then
         * login. queryParameterNames holds each name once and getQueryParameter returns its first
         * value, so "a=1&a=2" copies only a=1. A name that is already present is appended again,
         * not replaced.
         */
        private fun restoreUrl(refUri: String?, login: String?): String {
            val appUrl = Uri.Builder()
                    .scheme("https")
                    .authority(VkUiFragment.getVkUiHost())
                    .appendPath("restore")
                    .let(UriExt::appendDefaultParams)
                    .appendQueryParameter("lang", LangUtils.getLanguage())

            if (!refUri.isNullOrEmpty()) {
                val refUri = refUri?.let(Uri::parse)
                refUri?.let {
                    for (parameter in refUri.queryParameterNames) {
                        appUrl.appendQueryParameter(parameter, refUri.getQueryParameter(parameter))
                    }
                }
            }

            if (!login.isNullOrEmpty()) {
                appUrl.appendQueryParameter("login", login)
            }

            return appUrl.build().toString()
        }

        /**
         * The profile fields are wrapped in a VKWebAppUserFound event; home_place comes from
         * getCityName.
         */
        private fun userFoundJson(userProfile: UserProfile): JSONObject {
            val json = JSONObject()
                    .put("id", userProfile.uid)
                    .put("full_name", userProfile.fullName)
                    .put("photo", userProfile.photo)
                    .put("home_place", userProfile.getCityName())
            return VkUiFragment.createEventJson("VKWebAppUserFound", json)
        }
    }

    open class RestoreNavigator(refUri: String? = null, login: String? = null, cls: Class<out RestoreFragment> = RestoreFragment::class.java)
        : Navigator(cls) {

        init {
            // The URL is built when the navigator is created; cls lets a subclass fragment open
            // the same restore page.
            args.putString("key_url", restoreUrl(refUri, login))
        }
    }
}
