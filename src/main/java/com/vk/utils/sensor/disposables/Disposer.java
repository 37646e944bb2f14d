/*
 * A single-method sink that accepts RxJava Disposable instances handed to it.
 */
package com.vk.utils.sensor.disposables;

import io.reactivex.disposables.Disposable;

public interface Disposer {
    public void addDisposable(Disposable disposable);
}
