package b.h.v;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Observable that gives each new subscriber a current value as well as later updates.
 */
public abstract class InitialValueObservable<T> extends Observable<T> {

    // Subscribes to the source only, without emitting the initial value.
    private final class SkipInitialValueObservable extends Observable<T> {
        public SkipInitialValueObservable() {
        }

        protected void subscribeActual(Observer<? super T> observer) {
            InitialValueObservable.this.subscribeSource(observer);
        }
    }

    /**
     * Called once per subscription, after subscribeSource, so it should return the value current
     * at that moment.
     */
    protected abstract T initialValue();

    // Subscribes to the source, then emits the initial value.
    protected void subscribeActual(Observer<? super T> observer) {
        // The source is subscribed before the initial value is read, so a change between the two
        // steps is not lost. A value the source emits while subscribing can reach the observer
        // before the initial value.
        subscribeSource(observer);
        observer.onNext(initialValue());
    }

    /**
     * Subclasses must pass the observer to the source and must not emit the initial value
     * themselves.
     */
    protected abstract void subscribeSource(Observer<? super T> observer);

    /**
     * Use this when only changes matter; it shares the source but skips initialValue().
     */
    public final Observable<T> asObservable() {
        return new SkipInitialValueObservable();
    }
}
