/*
 * Loads the onboarding slides for requestId and drives the view through loading, content, error or
 * dismiss states. start calls loadData, which first cancels any earlier request, so only the
 * latest one reaches the view. view must be assigned before start, and onDestroy cancels whatever
 * is still pending.
 */
package com.dalsaza.lite.actionlinks.views.fragments.onboard

import android.content.DialogInterface
import com.vk.api.video.VideoGetActionButtonsOnboarding
import com.vk.hints.HintsManager
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

class OnboardPresenter : Onboard {
    private var disposable: Disposable? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    lateinit var view: OnboardViewContract
    /**
     * Passed unchanged into the onboarding request; it must be set before start to take effect.
     */
    var requestId = -1

    override fun getDismissListener(): DialogInterface.OnDismissListener? {
        return dismissListener
    }

    override fun loadData() {
        // Disposing the previous observer means a retry cannot have two responses racing to update
        // the view.
        disposable?.dispose()
        view.showLoading()
        val observer = object : DisposableObserver<VideoGetActionButtonsOnboarding.Response>() {
            override fun onComplete() {
                disposable = null
            }

            override fun onNext(videoGetActionButtonsOnboarding: VideoGetActionButtonsOnboarding.Response) {
                // The hint is marked shown on every successful response, even an empty one, just
                // before the view is dismissed.
                HintsManager.markAsShown("live:action_links_onboarding")
                if (videoGetActionButtonsOnboarding.getItems().size > 0) {
                    view.setData(videoGetActionButtonsOnboarding)
                    view.showContent()
                    return
                }
                view.dismiss()
            }

            override fun onError(th: Throwable) {
                disposable = null
                view.showError()
            }
        }
        VideoGetActionButtonsOnboarding(requestId).toUiObservable().subscribe(observer)
        // Stored after subscribing, so a later loadData or onDestroy can dispose this observer.
        disposable = observer
    }

    override fun start() {
        loadData()
    }

    fun setDismissListener(onDismissListener: DialogInterface.OnDismissListener?) {
        dismissListener = onDismissListener
    }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun onDestroy() {
        // Stops a pending response from calling into the view after destruction.
        disposable?.dispose()
    }
}
