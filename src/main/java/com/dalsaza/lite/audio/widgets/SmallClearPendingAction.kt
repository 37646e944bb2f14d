package com.dalsaza.lite.audio.widgets

import io.reactivex.functions.Action

/** Forgets the small widget's finished cover load. */
object SmallClearPendingAction : Action {
    override fun run() = PlayerSmallWidget.clearPendingLoad()
}
