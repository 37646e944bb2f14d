package com.vk.core.dialogs.bottomsheet

/** Where a sheet's content rests before it is pulled up: half of the screen. */
class DefaultContentSnapStrategy : AbstractContentSnapStrategy() {
    override fun computeExpandedOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int) = 0

    override fun computeSnapOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int) = parentHeight / 2
}
