package com.dalsaza.lite.audio.widgets

import android.widget.RemoteViews
import io.reactivex.functions.Consumer

/** A failed cover load leaves the small widget's placeholder. */
class SmallWidgetErrorConsumer(private val views: RemoteViews) : Consumer<Throwable> {
    override fun accept(error: Throwable) = PlayerSmallWidget.showCoverError(views, error)
}
