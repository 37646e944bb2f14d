package com.vk.updates.task

import com.google.android.play.core.tasks.Task
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver

/**
 * #### Converts a [Task] to a Single or Observable
 *
 * [SupplierSingleTask] creates the task from a supplier on subscription.
 * A [SingleTaskCallback] is passed to the observer and attached to the task.
 */
abstract class SingleTask<T> : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        // A new task is created for every subscription, so each subscriber triggers its own
        // supplier call.
        val task = createTask()
        val singleTaskCallback = SingleTaskCallback<T>(task, observer)
        // The observer gets the disposable before the callback is attached, so a task that is
        // already complete cannot signal the observer before onSubscribe.
        observer.onSubscribe(singleTaskCallback)
        task.addOnCompleteListener(singleTaskCallback)
    }

    protected abstract fun createTask(): Task<T>

    private class SupplierSingleTask<T>(private val supplier: () -> Task<T>) :
            SingleTask<T>() {
        override fun createTask(): Task<T> {
            return supplier.invoke()
        }
    }

    companion object {

        private fun <T> createSingle(supplier: () -> Task<T>): SingleTask<T> {
            return SupplierSingleTask<T>(supplier)
        }

        private fun <T> toSingle(supplier: () -> Task<T>): SingleTask<T> {
            return createSingle(supplier)
        }

        /**
         * The Single emits at most one value, so the resulting Observable emits one item or an
         * error and then terminates.
         */
        fun <T> toObservable(supplier: () -> Task<T>): Observable<T> {
            return toSingle(supplier).toObservable()
        }
    }
}
