package base.mvp.contract

/** A screen with its presenter. */
interface BaseContract<P> {
    val presenter: P?
}
