package me.grishka.appkit.utils

/**
 * Stand-in for appkit's paged loading (the library is not served here): keeps the items loaded
 * so far ([a]) and, while there are more, asks its list ([a.f]) for the next page of pageSize
 * items when [e] is called; the stand-in loads no page ahead, so [b] stays empty.
 */
class Preloader<T>(private val list: a<T>, private val pageSize: Int) {
    private val items = ArrayList<T>()
    private val ahead = ArrayList<T>()
    private var more = true

    /** A paged list: f loads a page (offset, count), K shows the items changed; T3 tells a load is running. */
    interface a<T> {
        fun f(offset: Int, count: Int)

        fun q(items: List<T>)

        fun K()

        fun T3(): Boolean

        fun K3(): Boolean

        fun s2()

        fun D3()

        fun t2()

        fun u2()
    }

    fun a(): MutableList<T> = items

    fun b(): List<T> = ahead

    /** Adds a page; more tells whether another follows. */
    fun a(page: List<T>, more: Boolean) {
        items.addAll(page)
        this.more = more
        list.q(page)
        list.K()
    }

    /** Asks for the next page, unless one loads or there is none. */
    fun e() {
        if (more && !list.T3()) list.f(items.size, pageSize)
    }
}
