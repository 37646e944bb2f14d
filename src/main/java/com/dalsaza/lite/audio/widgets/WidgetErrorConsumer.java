/*
 * Error handler of the big widget's cover load: whatever the error, it swaps the cover for the
 * placeholder in the held RemoteViews.
 */
package com.dalsaza.lite.audio.widgets;

import android.widget.RemoteViews;

import io.reactivex.functions.Consumer;

public final class WidgetErrorConsumer implements Consumer {
   private final RemoteViews views;

   public WidgetErrorConsumer(RemoteViews views) {
      this.views = views;
   }

   public final void accept(Object error) {
      PlayerBigWidget.showPlaceholder(this.views);
   }
}
