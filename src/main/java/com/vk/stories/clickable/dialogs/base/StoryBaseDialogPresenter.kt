package com.vk.stories.clickable.dialogs.base

/**
 * A sticker dialog's presenter over its view: finishing (onDestroy) hands the result on through
 * onDone.
 */
abstract class StoryBaseDialogPresenter<P : StoryBaseDialogContract, V : StoryBaseDialogContractView<P>>(private val view: V) : StoryBaseDialogContract {
    fun getView(): V = view

    /** The result is ready: hand it on and close. */
    abstract fun onDone()

    override fun onStart() {
        view.setEditing(true)
    }

    override fun onStop() {
    }

    override fun onDestroy() = onDone()
}
