package com.vk.superapp.holders

/** A holder whose item animates; the list stops the animation when the holder leaves the screen. */
interface AnimatedHolder {
    fun cancelAnimations()
}
