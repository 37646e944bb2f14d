package ru.mail.libverify.api

/** Stand-in for the phone verification service's API (not served): why a verification fails, and where its code came from. */
object VerificationApi {
    enum class FailReason(val description: String) {
        INCORRECT_PHONE_NUMBER("The phone number is incorrect"),
        INCORRECT_SMS_CODE("The code is incorrect")
    }

    enum class VerificationSource { SMS }

    class VerificationStateDescriptor(val source: VerificationSource)
}
