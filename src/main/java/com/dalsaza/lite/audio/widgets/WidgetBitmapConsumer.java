/*
 * Receives the big widget's loaded cover, resizes it with createCoverBitmap, shows it in the held
 * RemoteViews and hides the placeholder.
 */
package com.dalsaza.lite.audio.widgets;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.dalsaza.lite.R;
import io.reactivex.functions.Consumer;

public final class WidgetBitmapConsumer implements Consumer {
   private final RemoteViews views;

   public WidgetBitmapConsumer(RemoteViews views) {
      this.views = views;
   }

   public final void accept(Object value) {
      Bitmap bitmap = (Bitmap)value;
      // coverWidth and coverHeight are read in updateWidgets before this consumer is created, so
      // they are no longer -1 here.
      bitmap = AudioPlayerWidget.createCoverBitmap(bitmap, PlayerBigWidget.coverWidth, PlayerBigWidget.coverHeight);
      RemoteViews views = this.views;
      views.setImageViewBitmap(R.id.player_widget_cover, bitmap);
      views.setViewVisibility(R.id.player_widget_cover, View.VISIBLE);
      views.setViewVisibility(R.id.player_widget_placeholder, View.GONE);
   }
}
