/*
 * Reads the ref's current element when clicked and passes it, cast to String, to onLinkClick.
 */
package com.vk.qrcode

import kotlin.jvm.internal.Ref

internal class FormatLinksSpanClick(
    private val onLinkClick: Function1<String, Unit>,
    private val replacement: Ref.ObjectRef<*>
) : Function0<Unit> {

    override fun invoke() = onLinkClick(replacement.element as String)
}
