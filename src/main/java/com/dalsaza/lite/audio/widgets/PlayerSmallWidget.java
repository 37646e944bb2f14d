package com.dalsaza.lite.audio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vk.core.util.Screen;
import com.vk.dto.music.MusicTrack;
import com.vk.music.common.Music;
import com.vk.music.common.MusicPlayerHolder;
import com.vk.music.intents.IntentPlayerHelper;
import com.vk.music.player.LoopMode;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerAction;
import com.vk.music.player.PlayerModel;
import com.vk.music.player.TrackInfo;
import com.vk.music.ui.common.formatting.MusicTrackFormatter;

import io.reactivex.disposables.Disposable;

/**
 * Renders the small player widget. Unlike the big one, it sets the button actions before checking
 * whether the player is shown.
 */
public class PlayerSmallWidget extends AudioPlayerWidget {
   @Nullable
   static Disposable pendingLoad = null;

   public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      updateWidgets(context, manager, widgetIds);
   }

   public static void updateWidgets(Context context, AppWidgetManager manager, int[] widgetIds) {
      IntentPlayerHelper helper = Music.playerIntents.get();
      RemoteViews views = new RemoteViews(context.getPackageName(), 2131560151);
      PlayerModel model = MusicPlayerHolder.INSTANCE.getPlayerModel();
      TrackInfo trackInfo = model.getTrackInfo();
      PlayState playState = model.getPlayState();
      MusicTrack track;
      if (trackInfo == null) {
         track = null;
      } else {
         track = trackInfo.getMusicTrack();
      }

      // Starts disabled; a null trackInfo keeps next and prev disabled.
      int nextDisabled = 1;
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackNext})) {
         nextDisabled = 0;
      }

      int prevDisabled = 1;
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackPrev})) {
         prevDisabled = 0;
      }

      int hasTrack;
      if (track != null) {
         hasTrack = 1;
      } else {
         hasTrack = 0;
      }

      // Restriction is ignored without a track, so an empty player shows the empty message.
      byte playbackRestricted;
      if (AudioPlayerWidget.isPlaybackRestricted(model) && hasTrack != 0) {
         playbackRestricted = 1;
      } else {
         playbackRestricted = 0;
      }

      boolean showPlayer;
      if (!playState.isStopped() && playbackRestricted == 0) {
         showPlayer = true;
      } else {
         showPlayer = false;
      }

      byte showRestrictedMessage;
      if (playbackRestricted != 0 && !playState.isStopped()) {
         showRestrictedMessage = 1;
      } else {
         showRestrictedMessage = 0;
      }

      boolean limitedAccess;
      if (!model.hasFullAccess()) {
         limitedAccess = true;
      } else {
         limitedAccess = false;
      }

      boolean shuffleEnabled = model.isShuffleEnabled();
      LoopMode loopMode = model.getLoopMode();
      PendingIntent limitedIntent = AudioPlayerWidget.createLimitedAccessIntent(context, "small_player_widget");
      PendingIntent openPlayerIntent = AudioPlayerWidget.createOpenPlayerIntent(context, "small_player_widget");
      PendingIntent emptyIntent = AudioPlayerWidget.createEmptyIntent(context, "small_player_widget");
      PendingIntent pendingIntent;
      // With a null trackInfo the play, shuffle and repeat buttons stay active, the reverse of
      // next and prev; the tests check only for an action that is listed as missing.
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.playPause})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPlayPauseIntent(context, playState.isPlaying()), "small_player_widget");
      }

      views.setOnClickPendingIntent(2131365815, pendingIntent);
      if (nextDisabled != 0) {
         pendingIntent = null;
      } else {
         // Unlike the big widget, this widget always uses next and previous, even for podcasts.
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createNextIntent(context), "small_player_widget");
      }

      views.setOnClickPendingIntent(2131365812, pendingIntent);
      if (prevDisabled != 0) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPreviousIntent(context), "small_player_widget");
      }

      views.setOnClickPendingIntent(2131365816, pendingIntent);
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.shuffle})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createShuffleIntent(context, shuffleEnabled), "small_player_widget");
      }

      views.setOnClickPendingIntent(2131365818, pendingIntent);
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.repeat})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createRepeatIntent(context, loopMode), "small_player_widget");
      }

      views.setOnClickPendingIntent(2131365817, pendingIntent);
      int resId;
      // Shown only when playback is not stopped and not restricted; otherwise the message layout
      // in the else branch is used.
      if (showPlayer) {
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(2131365803, pendingIntent);
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(2131365808, pendingIntent);
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(2131365810, pendingIntent);
         if (track != null) {
            String text;
            // With limited access a fixed string replaces the title and artist; otherwise the line
            // reads "title - artists".
            if (limitedAccess) {
               text = context.getString(2131886367);
            } else {
               StringBuilder builder = new StringBuilder();
               builder.append(MusicTrackFormatter.formatTitle(context, track, 2131100177));
               builder.append(" - ");
               builder.append(MusicTrackFormatter.INSTANCE.formatArtists(track).toString());
               text = builder.toString();
            }

            views.setTextViewText(2131365803, text);
         }

         // Cancels the previous cover load so an earlier result cannot overwrite these views.
         if (pendingLoad != null) {
            pendingLoad.dispose();
         }

         if (limitedAccess) {
            showPlaceholder(views);
         } else {
            // Requests the cover at a fixed size of 130, where the big widget passes the screen
            // size.
            pendingLoad = AudioPlayerWidget.loadCover(track, 130.0F).doFinally(SmallClearPendingAction.INSTANCE).subscribe(new SmallWidgetBitmapConsumer(views), new SmallWidgetErrorConsumer(views));
         }

         if (playState.isPlaying()) {
            resId = 2131232416;
         } else {
            resId = 2131232461;
         }

         views.setImageViewResource(2131365815, resId);
         if (playState.isPlaying()) {
            resId = 2131888264;
         } else {
            resId = 2131888265;
         }

         views.setContentDescription(2131365815, context.getString(resId));
         views.setViewVisibility(2131365806, 0);
         views.setViewVisibility(2131365803, 0);
         views.setViewVisibility(2131365814, 8);
         if (track != null && track.isPodcast()) {
            resId = 2131232476;
         } else {
            resId = 2131232235;
         }

         views.setImageViewResource(2131365809, resId);
         if (shuffleEnabled) {
            views.setImageViewBitmap(2131365818, AudioPlayerWidget.createTintedIcon(context, 2131232623, -10842164));
            views.setContentDescription(2131365818, context.getString(2131888276));
         } else {
            // Inactive shuffle and repeat use the same icon tinted with the theme color, not the
            // plain resource.
            views.setImageViewBitmap(2131365818, AudioPlayerWidget.createTintedIcon(context, 2131232623, ContextCompat.getColor(context, 2131100177)));
            views.setContentDescription(2131365818, context.getString(2131888277));
         }

         switch(loopMode) {
         case TRACK:
            views.setImageViewBitmap(2131365817, AudioPlayerWidget.createTintedIcon(context, 2131232546, -10842164));
            views.setContentDescription(2131365817, context.getString(2131888272));
            break;
         case NONE:
            views.setImageViewBitmap(2131365817, AudioPlayerWidget.createTintedIcon(context, 2131232545, ContextCompat.getColor(context, 2131100177)));
            views.setContentDescription(2131365817, context.getString(2131888271));
            break;
         default:
            views.setImageViewBitmap(2131365817, AudioPlayerWidget.createTintedIcon(context, 2131232545, -10842164));
            views.setContentDescription(2131365817, context.getString(2131888273));
         }

         // Runs after the switch so it clears icons the switch has just set. A missing track
         // keeps the icons.
         if (limitedAccess || (track != null && track.isPodcast())) {
            views.setImageViewBitmap(2131365818, null);
            views.setImageViewBitmap(2131365817, null);
         }
      } else {
         // Stopped or restricted state: shows the message text and hides the cover and controls
         // group. Click intents set above stay attached.
         views.setViewVisibility(2131365803, 8);
         views.setViewVisibility(2131365814, 0);
         if (showRestrictedMessage != 0) {
            resId = 2131888085;
         } else {
            resId = 2131886395;
         }

         views.setTextViewText(2131365814, context.getString(resId));
         views.setViewVisibility(2131365806, 8);
         views.setViewVisibility(2131365808, 8);
         views.setImageViewResource(2131365804, 2131233360);
         views.setViewVisibility(2131365809, 0);
         views.setOnClickPendingIntent(2131365810, emptyIntent);
         views.setOnClickPendingIntent(2131365814, emptyIntent);
         views.setImageViewResource(2131365809, 2131232235);
      }

      // This runs in both states, so the arrows always reflect whether the action is available;
      // resource 0 clears a disabled arrow.
      if (prevDisabled == 0 && track != null) {
         if (track.isPodcast()) {
            resId = 2131231611;
         } else {
            resId = 2131232502;
         }
      } else {
         resId = 0;
      }

      views.setImageViewResource(2131365816, resId);
      if (nextDisabled == 0 && track != null) {
         if (track.isPodcast()) {
            resId = 2131231920;
         } else {
            resId = 2131232275;
         }
      } else {
         resId = 0;
      }

      views.setImageViewResource(2131365812, resId);
      if (nextDisabled == 0 && track != null && track.isPodcast()) {
         resId = 2131886192;
      } else {
         resId = 2131888263;
      }

      views.setContentDescription(2131365812, context.getString(resId));
      if (prevDisabled == 0 && track != null && track.isPodcast()) {
         resId = 2131886191;
      } else {
         resId = 2131888269;
      }

      views.setContentDescription(2131365816, context.getString(resId));
      // A null widgetIds updates every instance of this provider.
      if (widgetIds == null) {
         manager.updateAppWidget(new ComponentName(context, PlayerSmallWidget.class), views);
      } else {
         int count = widgetIds.length;

         for(int i = 0; i < count; ++i) {
            manager.updateAppWidget(widgetIds[i], views);
         }
      }

   }

   /**
    * Hides the cover and shows the fallback icon instead.
    */
   public static void showPlaceholder(RemoteViews views) {
      views.setViewVisibility(2131365808, 8);
      views.setViewVisibility(2131365809, 0);
   }

   // Callbacks of the cover load started in updateWidgets.
   static void showCover(RemoteViews views, Bitmap bitmap) throws Exception {
      // Keeps the bitmap at its own size, unlike the big widget, which scales to the cached cover
      // size.
      views.setImageViewBitmap(2131365808, AudioPlayerWidget.createCoverBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight()));
      views.setViewVisibility(2131365808, 0);
      views.setViewVisibility(2131365809, 8);
   }

   static void showCoverError(RemoteViews views, Throwable error) throws Exception {
      showPlaceholder(views);
   }

   /**
    * Called when a load ends so that the next update does not dispose a finished load.
    */
   static void clearPendingLoad() throws Exception {
      pendingLoad = null;
   }

   static {
      Screen.dp(10.0F);
   }
}
