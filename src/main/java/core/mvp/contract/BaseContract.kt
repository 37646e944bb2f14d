package core.mvp.contract

/** What a screen's presenter is: the screen's type parameter names it. */
interface BaseContract
