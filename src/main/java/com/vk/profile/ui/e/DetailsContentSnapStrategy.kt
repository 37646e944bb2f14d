package com.vk.profile.ui.e

import com.vk.core.dialogs.bottomsheet.AbstractContentSnapStrategy
import com.vk.core.util.Screen

/**
 * Стратегия для вывода различных [android.view.View] в привязываемый [androidx.recyclerview.widget.RecyclerView]
 */
class DetailsContentSnapStrategy : AbstractContentSnapStrategy() {

    /**
     * This sheet never snaps to a collapsed state.
     */
    override val isCollapsible: Boolean
        get() = false

    /**
     * Если разница [viewHeight] и [parentHeight] больше [MAX_FRACTION] от [viewHeight],
     * смещение считается от трети [behaviorPeekHeight], иначе оно нулевое.
     */
    override fun computeExpandedOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int): Int {
        // Only when the view exceeds the parent by more than 90% of its own height is it offset;
        // e.g. viewHeight 1000 and parentHeight 50 give 950 > 900.
        return if (viewHeight - parentHeight > viewHeight * MAX_FRACTION) {
            viewHeight - behaviorPeekHeight / 3 + Screen.dp(32)
        } else {
            0
        }
    }

    /**
     * Смещение берётся не меньше [MIN_FRACTION] от [viewHeight];
     * если оно больше [MAX_FRACTION] от [viewHeight], используется вся [viewHeight].
     */
    override fun computeSnapOffset(parentHeight: Int, viewHeight: Int, behaviorPeekHeight: Int): Int {
        // Worked example: viewHeight 1000 and parentHeight 800 give offset 200, raised to the 400
        // minimum, so the result is 600; an offset over 900 becomes 1000 and the result is 0.
        val offset = viewHeight - parentHeight
        val minOffset = (viewHeight * MIN_FRACTION).toInt()
        val newOffset = when {
            offset < minOffset -> minOffset
            offset > viewHeight * MAX_FRACTION -> viewHeight
            else -> offset
        }
        return viewHeight - newOffset
    }

    private companion object {

        private const val MIN_FRACTION = 0.4f
        private const val MAX_FRACTION = 0.9f
    }
}
