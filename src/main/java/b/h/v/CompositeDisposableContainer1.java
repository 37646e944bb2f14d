/*
 * Base class that keeps every added Disposable in one CompositeDisposable.
 */
package b.h.v;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class CompositeDisposableContainer1 implements CompositeDisposableContainer {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void add(Disposable disposable) {
        this.disposables.add(disposable);
    }

    public void clear() {
        // Disposes all held items but leaves the container usable, unlike dispose, so add still
        // works afterwards.
        this.disposables.clear();
    }
}
