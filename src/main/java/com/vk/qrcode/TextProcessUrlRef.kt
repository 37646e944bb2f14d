/*
 * Forwards each URL unchanged to the wrapped TextProcessUrl.
 */
package com.vk.qrcode

internal class TextProcessUrlRef(private val processUrl: TextProcessUrl) : (String) -> Unit {

    override fun invoke(url: String) {
        processUrl.invoke(url)
    }
}
