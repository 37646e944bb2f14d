package ru.mail.libverify.controls

import android.content.Context
import ru.mail.libverify.api.VerificationApi
import java.security.SecureRandom
import java.util.UUID

/**
 * Stand-in for the phone verification service's controller (not served): starting with a number
 * sends it a six-digit code (the stand-in's SMS, which it keeps as the phone's inbox would and hands
 * the listener as received), and entering that code completes the verification with a new session
 * and token; another code fails.
 */
abstract class VerificationController(private val context: Context, private val service: String) {
    enum class State { INITIAL, WAITING_FOR_SMS, COMPLETED }

    private var listener: VerificationListener? = null
    private var phoneNumber: String? = null
    private var code: String? = null
    private var state = State.INITIAL

    fun setListener(listener: VerificationListener) {
        this.listener = listener
    }

    fun onStart(phoneNumber: String) {
        if (!phoneNumber.matches(Regex("\\+?\\d{10,15}"))) {
            listener?.onError(VerificationApi.FailReason.INCORRECT_PHONE_NUMBER)
            return
        }
        this.phoneNumber = phoneNumber
        val code = "%06d".format(random.nextInt(1_000_000)).also { code = it }
        inbox[phoneNumber] = code
        setState(State.WAITING_FOR_SMS)
        listener?.onSmsCodeReceived(code)
    }

    fun isValidSmsCode(code: String) = code.matches(Regex("\\d{6}"))

    fun onEnterSmsCode(code: String) {
        listener?.onProgress(true)
        val matches = state == State.WAITING_FOR_SMS && code == this.code
        listener?.onProgress(false)
        if (!matches) {
            listener?.onError(VerificationApi.FailReason.INCORRECT_SMS_CODE)
            return
        }
        setState(State.COMPLETED)
        listener?.onCompleted(phoneNumber, UUID.randomUUID().toString(), UUID.randomUUID().toString())
    }

    /** The screen has taken the result: the code can't be used again. */
    fun onConfirmed() {
        code = null
    }

    fun getStateDescriptor() = if (state == State.COMPLETED) VerificationApi.VerificationStateDescriptor(VerificationApi.VerificationSource.SMS) else null

    private fun setState(state: State) {
        this.state = state
        listener?.onStateChanged(state)
    }

    companion object {
        private val random = SecureRandom()
        private val inbox = HashMap<String, String>()

        /** The last code sent to the number, as its phone shows it. */
        fun lastCodeSentTo(phoneNumber: String) = inbox[phoneNumber]
    }
}
