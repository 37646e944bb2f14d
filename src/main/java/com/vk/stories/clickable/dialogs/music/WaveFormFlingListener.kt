package com.vk.stories.clickable.dialogs.music

import android.view.MotionEvent
import com.vk.core.ui.GestureListenerAdapter
import com.vk.core.util.Screen

class WaveFormFlingListener(private val view: SelectRangeWaveFormView) : GestureListenerAdapter() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        // The state is set before the fling starts, so the view already knows which mode it is in
        // when the motion begins.
        view.setState(5)
        // Horizontal fling speed is scaled down and applied opposite to the finger direction
        view.setFlingVelocity(Screen.dp(-velocityX / 50))
        view.startFling()
        return true
    }
}
