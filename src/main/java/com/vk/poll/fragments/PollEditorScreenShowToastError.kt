/*
 * Shows a toast for each Throwable passed in, like PollEditorScreenOnStartDisposable, but its
 * declared function type is (Throwable) -> Any? rather than (Throwable) -> Unit.
 */
package com.vk.poll.fragments

import com.vk.api.base.showToastError
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Reference to the toast error helper in ThrowableExt.
 */
internal object PollEditorScreenShowToastError : FunctionReference(1), (Throwable) -> Any? {

    override val name: String
        get() = "showToastError"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinPackage(Class.forName("com.vk.api.base.ThrowableExt"), "app_armUpload")
    }

    /**
     * The signature string is the JVM descriptor: one Throwable parameter and a void return.
     */
    override fun getSignature(): String {
        return "showToastError(Ljava/lang/Throwable;)V"
    }

    override fun invoke(e: Throwable) {
        e.showToastError()
    }
}
