package b.h.v

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app's event bus: what is published reaches every current observer of events. */
class RxBus private constructor() {
    private val subject = PublishSubject.create<Any>().toSerialized()

    val events: Observable<Any> get() = subject

    fun publish(event: Any) = subject.onNext(event)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
