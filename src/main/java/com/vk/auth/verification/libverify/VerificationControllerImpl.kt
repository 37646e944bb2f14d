package com.vk.auth.verification.libverify

import android.content.Context
import ru.mail.libverify.controls.VerificationController

/** The app's phone verification for a service of its own (the restore of access among them). */
class VerificationControllerImpl private constructor(context: Context, service: String) : VerificationController(context, service) {
    companion object {
        fun create(context: Context, service: String) = VerificationControllerImpl(context, service)
    }
}
