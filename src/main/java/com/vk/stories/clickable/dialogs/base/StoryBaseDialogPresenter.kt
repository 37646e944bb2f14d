package com.vk.stories.clickable.dialogs.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A sticker dialog's presenter over its view: finishing (onDestroy) hands the result on through
 * onDone.
 */
abstract class StoryBaseDialogPresenter<P : StoryBaseDialogContract, V : StoryBaseDialogContractView<P>>(private val view: V) : StoryBaseDialogContract {
    private val disposables = CompositeDisposable()

    fun getView(): V = view

    /** The result is ready: hand it on and close. */
    open fun onDone() {
    }

    override fun onStart() {
        view.setEditing(true)
    }

    override fun onStop() {
        disposables.clear()
    }

    override fun onResume() {
    }

    override fun onCancel() {
    }

    /** Ends with the dialog (onStop). */
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() = onDone()
}
