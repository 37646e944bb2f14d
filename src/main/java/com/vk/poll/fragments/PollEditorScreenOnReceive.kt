/*
 * Calling it runs updateCretePollButton on the given screen, and its name, owner and signature
 * describe that target to Kotlin reflection.
 */
package com.vk.poll.fragments

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the screen's create-button update.
 */
internal class PollEditorScreenOnReceive(screen: PollEditorScreen) : FunctionReference(0, screen), () -> Any? {

    override val name: String
        get() = "updateCretePollButton"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PollEditorScreen::class.java)
    }

    override fun getSignature(): String {
        return "updateCretePollButton()V"
    }

    /**
     * The receiver passed to the constructor is cast back to PollEditorScreen on each call.
     */
    override fun invoke() {
        (receiver as PollEditorScreen).updateCretePollButton()
    }
}
