package com.vk.core.dialogs.bottomsheet

/** Where a sheet's content rests (its peek height) and how far it opens, from the heights of the screen and the content. */
abstract class AbstractContentSnapStrategy {
    /** Whether the sheet may be pulled down to its peek height once open. */
    open val isCollapsible = true

    /** The top offset of the open sheet. */
    abstract fun computeExpandedOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int): Int

    /** The height the sheet shows before it is pulled up. */
    abstract fun computeSnapOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int): Int
}
