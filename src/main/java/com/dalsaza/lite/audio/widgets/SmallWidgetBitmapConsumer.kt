package com.dalsaza.lite.audio.widgets

import android.graphics.Bitmap
import android.widget.RemoteViews
import io.reactivex.functions.Consumer

/** Shows the loaded cover on the small widget. */
class SmallWidgetBitmapConsumer(private val views: RemoteViews) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) = PlayerSmallWidget.showCover(views, bitmap)
}
