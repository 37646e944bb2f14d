package com.vk.core.dialogs.bottomsheet

/** A sheet that opens to a share of the screen's height at once (0.85: 85 %), and stays so. */
class RatioContentSnapStrategy(private val ratio: Float) : AbstractContentSnapStrategy() {
    override val isCollapsible = false

    override fun computeExpandedOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int) = (parentHeight * (1 - ratio)).toInt()

    override fun computeSnapOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int) = (parentHeight * ratio).toInt()
}
