/*
 * Accepts Disposables for an implementation to hold, as CompositeDisposableContainer1 does.
 */
package b.h.v;

import io.reactivex.disposables.Disposable;

public interface CompositeDisposableContainer {
    void add(Disposable disposable);
}
