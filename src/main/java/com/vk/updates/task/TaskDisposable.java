/*
 * Turns a Play Core Task reference into an RxJava Disposable by holding the task in an
 * AtomicReference. A null reference means disposed, so an instance built with a null task starts
 * out disposed.
 */
package com.vk.updates.task;

import com.google.android.play.core.tasks.Task;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TaskDisposable
          extends AtomicReference<Task<?>> implements Disposable
{
    public TaskDisposable(Task<?> result) {
        super(result);
    }
    
    /**
     * Clearing the reference is the only disposal step. The task itself is neither cancelled nor
     * changed, and calling this more than once has no further effect.
     */
    @Override
    public void dispose() {
        set(null);
    }
    
    public boolean isDisposed() {
        return (get() == null);
    }
}
