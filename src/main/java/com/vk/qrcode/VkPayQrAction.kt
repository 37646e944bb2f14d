/*
 * Reads the t, d and user_id query parameters from the fragment of the scanned link while the
 * action is built. Load then requests the user with that id along with the listed name and photo
 * fields, or emits UserProfile.EMPTY when no id was found. The displayed text prefers the d value
 * and falls back to the t value or an empty string.
 */
package com.vk.qrcode

import android.net.Uri
import com.google.zxing.client.result.ParsedResult
import com.vk.api.users.UsersGetOne
import com.vk.dto.user.UserProfile
import com.vk.log.L
import io.reactivex.Observable

class VkPayQrAction(result: ParsedResult, original: Boolean) : LinkQrAction(result, original) {

    private var token: String? = null
    private var userId: String? = null
    private var data: String? = null

    init {
        val uriString = result.toString()
        parseLink(uriString)
    }

    private fun parseLink(uri: String) {
        try {
            val sourceUri = Uri.parse(uri)
            // A missing fragment throws so that the catch below logs it and all three fields stay
            // null.
            val encodedFragment = sourceUri.encodedFragment ?: throw NullPointerException()

            val fragment = if (!encodedFragment.contains("?")) {
                Uri.parse("${sourceUri.scheme}:${sourceUri.schemeSpecificPart}?$encodedFragment")
            } else {
                Uri.parse(encodedFragment)
            }
            token = fragment.getQueryParameter("t")
            data = fragment.getQueryParameter("d")
            userId = fragment.getQueryParameter("user_id")
        } catch (e: Exception) {
            L.e("unknown uri=", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> load(): Observable<T?>? {
        return userId?.let { id ->
            val request = UsersGetOne(
                id,
                arrayOf(
                    "first_name_dat",
                    "last_name_dat",
                    "photo_50",
                    "photo_100",
                    "photo_200"
                )
            )
            request.toObservable() as Observable<T?>
        } ?: Observable.just(UserProfile.EMPTY) as Observable<T?>
    }

    override val type: QRTypes.Type get() = QRTypes.Type.LINK
    override val subType: QRTypes.SubType get() = QRTypes.SubType.LINK_VK_PAY
    override val displayText: String get() = data ?: subtitle
    override val subtitle: String get() = token.orEmpty()
}
