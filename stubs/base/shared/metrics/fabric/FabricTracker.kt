// Stand-in for the Fabric crash reporter (a tracking service, not reached here): the non-fatal
// throwables that its filter passes are kept and logged as the reporter would send them.
package base.shared.metrics.fabric

import com.vk.log.L

object FabricTracker {
    interface ThrowableFilter {
        fun shouldTrack(exception: Throwable): Boolean
    }

    var throwableFilter: ThrowableFilter? = null

    /** The last hundred non-fatal throwables reported. */
    val tracked = ArrayList<Throwable>()

    fun trackNonFatal(exception: Throwable) {
        if (throwableFilter?.shouldTrack(exception) == false) return
        synchronized(tracked) {
            tracked.add(exception)
            if (tracked.size > 100) tracked.removeAt(0)
        }
        L.log("non-fatal reported", exception.toString())
    }
}
