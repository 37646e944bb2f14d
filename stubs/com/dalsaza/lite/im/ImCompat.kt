package com.dalsaza.lite.im

/**
 * Stand-in for the messenger engine's start (the engine is not in this project): there is no
 * engine to start, so the friends data stays the app's own cache.
 */
object ImCompat {
    fun ensureInitialized() {}
}
