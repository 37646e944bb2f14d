package ru.mail.libverify.controls

import ru.mail.libverify.api.VerificationApi

/** Stand-in for the phone verification service's listener (not served): what a verification tells its screen. */
interface VerificationListener {
    fun onStateChanged(state: VerificationController.State?)

    fun onProgress(show: Boolean)

    fun onIvrCallError(reason: VerificationApi.FailReason?)

    fun onIvrTimeoutUpdated()

    fun onIvrCallCompleted()

    fun onPhoneNumberSearchResult(phoneNumber: String?)

    fun onCompleted(phoneNumber: String?, session: String?, token: String?)

    fun onCompletedWithUserId(userId: String?, phoneNumber: String?, token: String?)

    fun onError(reason: VerificationApi.FailReason?)

    fun onSmsCodeReceived(code: String?)
}
