/*
 * Builds the small music-player widget from the shared player model in a single RemoteViews.
 * updateWidgets derives flags for next, previous, restriction and visibility, wires click intents
 * for every control before choosing a layout, then either fills in the track line, cover load and
 * toggle icons, or shows a message with the controls hidden. Prev and next icons and descriptions
 * are set after that choice, in both states. The cover comes from an RxJava load held in the
 * static pendingLoad; showCover, showCoverError and clearPendingLoad act on its outcome, and the
 * finished views go to the given ids or to every instance.
 */
package com.dalsaza.lite.audio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalsaza.lite.R;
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

public class PlayerSmallWidget extends AudioPlayerWidget {
   /**
    * At most one cover load in flight across all small widgets; disposed before each new load, and
    * clearPendingLoad sets it back to null.
    */
   @Nullable
   static Disposable pendingLoad = null;

   /**
    * Refreshes the ids the system passes, through the static updateWidgets.
    */
   public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      updateWidgets(context, manager, widgetIds);
   }

   /**
    * Null widgetIds updates every placed small widget; the RemoteViews is rebuilt from scratch on
    * each call.
    */
   public static void updateWidgets(Context context, AppWidgetManager manager, int[] widgetIds) {
      IntentPlayerHelper helper = Music.playerIntents.get();
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget_small);
      PlayerModel model = MusicPlayerHolder.INSTANCE.getPlayerModel();
      TrackInfo trackInfo = model.getTrackInfo();
      PlayState playState = model.getPlayState();
      MusicTrack track;
      if (trackInfo == null) {
         track = null;
      } else {
         track = trackInfo.getMusicTrack();
      }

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

      byte playbackRestricted;
      // Restriction counts only with a loaded track; the flags are 0/1 bytes.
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
      // Restricted, not stopped, with a track gives showPlayer false and showRestrictedMessage 1;
      // a stopped player turns both off, so the empty message shows.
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
      // Click intents are wired before the layout is chosen, so they are also set in the message
      // state. Null track info makes this test false, so play/pause, shuffle and repeat still get
      // intents, while next and prev need their action listed.
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.playPause})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPlayPauseIntent(context, playState.isPlaying()), "small_player_widget");
      }

      views.setOnClickPendingIntent(R.id.player_widget_play_pause, pendingIntent);
      if (nextDisabled != 0) {
         pendingIntent = null;
      } else {
         // Next and previous use the track-change intents for podcasts too; only their icons and
         // descriptions below switch to the podcast forms.
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createNextIntent(context), "small_player_widget");
      }

      views.setOnClickPendingIntent(R.id.player_widget_next, pendingIntent);
      if (prevDisabled != 0) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPreviousIntent(context), "small_player_widget");
      }

      views.setOnClickPendingIntent(R.id.player_widget_prev, pendingIntent);
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.shuffle})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createShuffleIntent(context, shuffleEnabled), "small_player_widget");
      }

      views.setOnClickPendingIntent(R.id.player_widget_shuffle, pendingIntent);
      if (trackInfo != null && !trackInfo.hasActions(new PlayerAction[]{PlayerAction.repeat})) {
         pendingIntent = null;
      } else {
         pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createRepeatIntent(context, loopMode), "small_player_widget");
      }

      views.setOnClickPendingIntent(R.id.player_widget_repeat, pendingIntent);
      int resId;
      if (showPlayer) {
         // Artist line, cover and content area fire the limited-access intent under limited
         // access, else the open-player intent.
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(R.id.player_widget_artist, pendingIntent);
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(R.id.player_widget_cover, pendingIntent);
         if (limitedAccess) {
            pendingIntent = limitedIntent;
         } else {
            pendingIntent = openPlayerIntent;
         }

         views.setOnClickPendingIntent(R.id.player_widget_content, pendingIntent);
         // Without a track the artist text is left unset. Under limited access it shows the
         // limited-access string; otherwise the formatted title, a dash and the artists, e.g. Song
         // - Artist.
         if (track != null) {
            String text;
            if (limitedAccess) {
               text = context.getString(R.string.music_limited_access);
            } else {
               StringBuilder builder = new StringBuilder();
               builder.append(MusicTrackFormatter.formatTitle(context, track, R.color.player_widget_text_secondary));
               builder.append(" - ");
               builder.append(MusicTrackFormatter.INSTANCE.formatArtists(track).toString());
               text = builder.toString();
            }

            views.setTextViewText(R.id.player_widget_artist, text);
         }

         // Cancels the previous cover load so its callbacks no longer touch an older RemoteViews.
         if (pendingLoad != null) {
            pendingLoad.dispose();
         }

         if (limitedAccess) {
            showPlaceholder(views);
         } else {
            // Starts one cover load whose success and error consumers update this views object;
            // doFinally runs SmallClearPendingAction after success, error or disposal.
            pendingLoad = AudioPlayerWidget.loadCover(track, 130.0F).doFinally(SmallClearPendingAction.INSTANCE).subscribe(new SmallWidgetBitmapConsumer(views), new SmallWidgetErrorConsumer(views));
         }

         if (playState.isPlaying()) {
            resId = R.drawable.ic_pause_small;
         } else {
            resId = R.drawable.ic_play_small;
         }

         views.setImageViewResource(R.id.player_widget_play_pause, resId);
         if (playState.isPlaying()) {
            resId = R.string.music_pause;
         } else {
            resId = R.string.music_play;
         }

         views.setContentDescription(R.id.player_widget_play_pause, context.getString(resId));
         // Player state: controls and artist are visible, and the message placeholder is hidden.
         views.setViewVisibility(R.id.player_widget_controls, View.VISIBLE);
         views.setViewVisibility(R.id.player_widget_artist, View.VISIBLE);
         views.setViewVisibility(R.id.player_widget_placeholder, View.GONE);
         // Podcasts get the podcast cover placeholder; anything else, including no track, gets the
         // music one.
         if (track != null && track.isPodcast()) {
            resId = R.drawable.ic_podcast_placeholder_small;
         } else {
            resId = R.drawable.ic_music_placeholder_small;
         }

         views.setImageViewResource(R.id.player_widget_cover_placeholder, resId);
         // Every toggle state is a tinted bitmap: active ones use one fixed color, inactive ones
         // the secondary text color from resources. Any loop mode other than TRACK and NONE gets
         // the repeat-all look.
         if (shuffleEnabled) {
            views.setImageViewBitmap(R.id.player_widget_shuffle, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_shuffle, -10842164));
            views.setContentDescription(R.id.player_widget_shuffle, context.getString(R.string.music_shuffle_on));
         } else {
            views.setImageViewBitmap(R.id.player_widget_shuffle, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_shuffle, ContextCompat.getColor(context, R.color.player_widget_text_secondary)));
            views.setContentDescription(R.id.player_widget_shuffle, context.getString(R.string.music_shuffle_off));
         }

         switch(loopMode) {
         case TRACK:
            views.setImageViewBitmap(R.id.player_widget_repeat, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_repeat_one, -10842164));
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_one));
            break;
         case NONE:
            views.setImageViewBitmap(R.id.player_widget_repeat, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_repeat, ContextCompat.getColor(context, R.color.player_widget_text_secondary)));
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_off));
            break;
         default:
            views.setImageViewBitmap(R.id.player_widget_repeat, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_repeat, -10842164));
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_all));
         }

         // Runs after the switch so it clears icons the switch has just set. A missing track
         // keeps the icons.
         if (limitedAccess || (track != null && track.isPodcast())) {
            views.setImageViewBitmap(R.id.player_widget_shuffle, null);
            views.setImageViewBitmap(R.id.player_widget_repeat, null);
         }
      } else {
         // Message state: the placeholder text view shows the restricted or empty message,
         // controls and cover are hidden, and both content and placeholder fire the empty intent.
         views.setViewVisibility(R.id.player_widget_artist, View.GONE);
         views.setViewVisibility(R.id.player_widget_placeholder, View.VISIBLE);
         if (showRestrictedMessage != 0) {
            resId = R.string.music_widget_restricted;
         } else {
            resId = R.string.music_widget_empty;
         }

         views.setTextViewText(R.id.player_widget_placeholder, context.getString(resId));
         views.setViewVisibility(R.id.player_widget_controls, View.GONE);
         views.setViewVisibility(R.id.player_widget_cover, View.GONE);
         views.setImageViewResource(R.id.player_widget_background, R.drawable.player_widget_background);
         views.setViewVisibility(R.id.player_widget_cover_placeholder, View.VISIBLE);
         views.setOnClickPendingIntent(R.id.player_widget_content, emptyIntent);
         views.setOnClickPendingIntent(R.id.player_widget_placeholder, emptyIntent);
         // The music placeholder is used here whatever the track type.
         views.setImageViewResource(R.id.player_widget_cover_placeholder, R.drawable.ic_music_placeholder_small);
      }

      // Applies in both states; resource id 0 clears the icon, so a disabled or trackless prev or
      // next shows none, and podcasts get the backward and forward icons.
      if (prevDisabled == 0 && track != null) {
         if (track.isPodcast()) {
            resId = R.drawable.ic_podcast_backward_small;
         } else {
            resId = R.drawable.ic_prev_small;
         }
      } else {
         resId = 0;
      }

      views.setImageViewResource(R.id.player_widget_prev, resId);
      if (nextDisabled == 0 && track != null) {
         if (track.isPodcast()) {
            resId = R.drawable.ic_podcast_forward_small;
         } else {
            resId = R.drawable.ic_next_small;
         }
      } else {
         resId = 0;
      }

      views.setImageViewResource(R.id.player_widget_next, resId);
      // Podcast descriptions appear only when the matching podcast icon shows; otherwise the plain
      // next and previous strings.
      if (nextDisabled == 0 && track != null && track.isPodcast()) {
         resId = R.string.podcast_forward_15;
      } else {
         resId = R.string.music_next;
      }

      views.setContentDescription(R.id.player_widget_next, context.getString(resId));
      if (prevDisabled == 0 && track != null && track.isPodcast()) {
         resId = R.string.podcast_backward_15;
      } else {
         resId = R.string.music_prev;
      }

      views.setContentDescription(R.id.player_widget_prev, context.getString(resId));
      // Null ids push to every instance of this provider; otherwise each id gets the same views.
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
    * Hides the cover image and shows the cover placeholder; used under limited access and after a
    * failed load.
    */
   public static void showPlaceholder(RemoteViews views) {
      views.setViewVisibility(R.id.player_widget_cover, View.GONE);
      views.setViewVisibility(R.id.player_widget_cover_placeholder, View.VISIBLE);
   }

   // Callbacks of the cover load started in updateWidgets.
   static void showCover(RemoteViews views, Bitmap bitmap) throws Exception {
      // Passes the bitmap's own width and height, unlike the big widget, which sizes covers from
      // dimension resources.
      views.setImageViewBitmap(R.id.player_widget_cover, AudioPlayerWidget.createCoverBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight()));
      views.setViewVisibility(R.id.player_widget_cover, View.VISIBLE);
      views.setViewVisibility(R.id.player_widget_cover_placeholder, View.GONE);
   }

   /**
    * Any load error leaves the cover placeholder in place of the image.
    */
   static void showCoverError(RemoteViews views, Throwable error) throws Exception {
      showPlaceholder(views);
   }

   /**
    * Drops the finished load's handle, so the next update has nothing to dispose.
    */
   static void clearPendingLoad() throws Exception {
      pendingLoad = null;
   }

   static {
      Screen.dp(10.0F);
   }
}
