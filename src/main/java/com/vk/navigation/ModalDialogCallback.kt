package com.vk.navigation

/** Told when a modal dialog, named by its tag, is shown and when it goes. */
interface ModalDialogCallback {
    fun onDialogShown(tag: String)
    fun onDialogDismissed(tag: String)
}
