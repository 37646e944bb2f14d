/*
 * An unbound, one-argument callable that shows a toast for any Throwable through showToastError,
 * with reflection metadata naming that extension as its target.
 */
package com.vk.poll.fragments

import com.vk.api.base.showToastError
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal object PollEditorScreenOnStartDisposable : FunctionReference(1), (Throwable) -> Unit {

    override val name: String
        get() = "showToastError"

    /**
     * Class.forName throws ClassNotFoundException if com.vk.api.base.ThrowableExt cannot be
     * loaded.
     */
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinPackage(Class.forName("com.vk.api.base.ThrowableExt"), "app_armUpload")
    }

    override fun getSignature(): String {
        return "showToastError(Ljava/lang/Throwable;)V"
    }

    override fun invoke(e: Throwable) {
        e.showToastError()
    }
}
