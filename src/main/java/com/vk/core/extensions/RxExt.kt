package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** Shows a progress dialog over [context] while the observable runs; its results come on the main thread. */
fun <T> Observable<T>.withProgress(context: Context): Observable<T> {
    var dialog: ProgressDialog? = null
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog = ProgressDialog.show(context, null, null, true) }
        .doFinally { dialog?.dismiss() }
}
