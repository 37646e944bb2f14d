package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.Future
import io.reactivex.android.schedulers.AndroidSchedulers

/** Shows a progress dialog over [context] (where there is one) while the observable runs; its results come on the main thread. */
fun <T> Observable<T>.withProgress(context: Context?): Observable<T> {
    var dialog: ProgressDialog? = null
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog = context?.let { ProgressDialog.show(it, null, null, true) } }
        .doFinally { dialog?.dismiss() }
}

/** The task is cancelled when the composite is disposed. */
fun Future<*>.cancelWith(disposables: CompositeDisposable) {
    disposables.add(Disposables.fromFuture(this))
}

/** Disposed with the composite. */
fun Disposable.disposeWith(disposables: CompositeDisposable) {
    disposables.add(this)
}

/** Waits for the first item; null where there is none or it failed. */
fun <T> Observable<T>.blockingFirstOrNull(): T? = try {
    take(1).blockingIterable().firstOrNull()
} catch (e: Exception) {
    null
}

/** Waits for the item; null where there is none or it failed. */
fun <T> Maybe<T>.blockingGetOrNull(): T? = try {
    blockingGet()
} catch (e: Exception) {
    null
}

/** Tells onError or onSuccess (each answer) how the request went. */
fun <T> Observable<T>.subscribeWithCallbacks(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable = subscribe({ onSuccess(it) }, { onError(it) })

/** Sends and forgets: errors are only logged. */
fun <T> Observable<T>.subscribeIgnoringResult(): Disposable = subscribe({}, { com.vk.log.L.e(it) })

fun <T> Observable<T>.subscribeWithCallback(onNext: (T) -> Unit): Disposable = subscribe({ onNext(it) }, { com.vk.log.L.e(it) })

/** Cancels the animation when the disposables are disposed. */
fun android.view.ViewPropertyAnimator.addTo(disposables: CompositeDisposable) {
    disposables.add(Disposables.fromAction { cancel() })
}

/** Keeps the subscription with the others, to be disposed of with them. */
fun io.reactivex.disposables.Disposable.addTo(disposables: CompositeDisposable) = disposables.add(this)

/** Disposes of the subscription, where there is one. */
fun Disposable?.disposeSafely() {
    this?.dispose()
}
