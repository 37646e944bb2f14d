/*
 * Adapts a Play Core Task to an RxJava SingleObserver. The instance is the listener added to the
 * task and also the Disposable given to the observer. On completion it sends exactly one signal,
 * success or error, unless the observer has already disposed. Disposal state comes from
 * TaskDisposable, which clears the stored task reference.
 */
package com.vk.updates.task;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import io.reactivex.SingleObserver;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class SingleTaskCallback<T> extends TaskDisposable 
          implements OnCompleteListener<T>
{
    private final SingleObserver<? super T> observer;
    
    public SingleTaskCallback(Task<?> task, SingleObserver<? super T> observer) {
        super(task);
        this.observer = observer;
    }
    
    public void onComplete(Task<T> result) {
        // Once disposed, the observer gets neither a success nor an error signal, even if the task
        // finishes afterwards.
        if (isDisposed()) {
            return;
        }
        // The cast lets getResult(), typed T, be delivered to an observer declared with the wider
        // type "? super T".
        if (result.isSuccessful()) {
            ((SingleObserver<T>) observer).onSuccess(result.getResult());
        } else {
            try {
                observer.onError(result.getException());
            } catch (Throwable throwable) {
                // throwIfFatal rethrows fatal errors such as VirtualMachineError. Any other error
                // thrown by the observer is combined with the task's own exception and routed to
                // the global RxJava error handler, so neither error is lost.
                Exceptions.throwIfFatal(throwable);
                RxJavaPlugins.onError(new CompositeException(result.getException(), throwable));
            }
        }
    }
}
