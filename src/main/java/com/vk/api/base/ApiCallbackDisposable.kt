package com.vk.api.base

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/** A request with its callback, sent by execute; attached to an activity, its answer is dropped once the activity is gone. */
class ApiCallbackDisposable<T>(private val request: ApiRequest<T>, private val callback: ApiCallback<T>) {
    private var disposable: Disposable? = null

    fun attachTo(activity: Activity?) = apply {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disposable?.dispose()
        })
    }

    fun execute(): Disposable = request.setCallback(callback).exec().also { disposable = it }
}
