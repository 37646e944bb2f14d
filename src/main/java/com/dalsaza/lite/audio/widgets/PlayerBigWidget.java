/*
 * Builds the big music-player home-screen widget from the shared player model. updateWidgets reads
 * track, play state, loop and shuffle mode, derives 0/1 flags for which controls work, and fills
 * one RemoteViews with click intents, texts, icons and content descriptions. A player that is not
 * stopped and not restricted gets the full layout; a stopped or restricted one gets a message and
 * controls with no click actions. The cover bitmap comes from an RxJava load kept in the static
 * pendingLoad, which WidgetBitmapConsumer and WidgetErrorConsumer write into and
 * ClearPendingAction clears. The views are finally pushed to each given widget id, or to every
 * instance when ids are null.
 */
package com.dalsaza.lite.audio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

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

import io.reactivex.disposables.Disposable;

public class PlayerBigWidget extends AudioPlayerWidget {
   /**
    * Cover size in pixels, -1 until the first cover load reads it from dimension resources;
    * static, so it is read once and then read back by WidgetBitmapConsumer.
    */
   static int coverWidth = -1;
   static int coverHeight = -1;
   /**
    * Handle of the cover load in flight, at most one for all big widgets; disposed before a new
    * load starts and set to null by ClearPendingAction when a load ends.
    */
   @Nullable
   static Disposable pendingLoad;

   /**
    * Delegates to the static updateWidgets with the ids the system asks to refresh.
    */
   public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      updateWidgets(context, manager, widgetIds);
   }

   /**
    * Static so it can run without a widget instance; a null widgetIds refreshes every placed big
    * widget. Each call builds a fresh RemoteViews from the current player state.
    */
   public static void updateWidgets(Context context, AppWidgetManager manager, int[] widgetIds) {
      IntentPlayerHelper helper = Music.playerIntents.get();
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget_big);
      PlayerModel model = MusicPlayerHolder.INSTANCE.getPlayerModel();
      TrackInfo trackInfo = model.getTrackInfo();
      PlayState playState = model.getPlayState();
      LoopMode loopMode = model.getLoopMode();
      MusicTrack track;
      // With no track info there is no track; every later use of track is guarded by hasTrack or a
      // null check.
      if (trackInfo == null) {
         track = null;
      } else {
         track = trackInfo.getMusicTrack();
      }

      boolean shuffleEnabled = model.isShuffleEnabled();
      int hasTrack;
      if (track != null) {
         hasTrack = 1;
      } else {
         hasTrack = 0;
      }

      int playbackRestricted;
      // Restriction only counts when a track is loaded, so a player with no track shows the empty
      // message rather than the restricted one.
      if (AudioPlayerWidget.isPlaybackRestricted(model) && hasTrack != 0) {
         playbackRestricted = 1;
      } else {
         playbackRestricted = 0;
      }

      int nextDisabled = 1;
      // Next and previous start disabled and are enabled only when the track info lists that
      // action; null track info leaves them disabled.
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackNext})) {
         nextDisabled = 0;
      }

      int prevDisabled = 1;
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackPrev})) {
         prevDisabled = 0;
      }

      // A stopped player falls into the message branch with the empty text even when restricted.
      // Example: restricted, not stopped, with a track gives playbackRestricted 1,
      // showRestrictedMessage 1 and showPlayer 0, so the restricted text shows.
      int showRestrictedMessage;
      if (playbackRestricted != 0 && !playState.isStopped()) {
         showRestrictedMessage = 1;
      } else {
         showRestrictedMessage = 0;
      }

      int showPlayer;
      if (!playState.isStopped() && playbackRestricted == 0) {
         showPlayer = 1;
      } else {
         showPlayer = 0;
      }

      boolean limitedAccess = !model.hasFullAccess();
      // Built up front because both branches below choose among these intents.
      PendingIntent limitedIntent = AudioPlayerWidget.createLimitedAccessIntent(context, "big_player_widget");
      PendingIntent emptyIntent = AudioPlayerWidget.createEmptyIntent(context, "big_player_widget");
      PendingIntent openPlayerIntent = AudioPlayerWidget.createOpenPlayerIntent(context, "big_player_widget");
      if (showPlayer != 0) {
         PendingIntent pendingIntent;
         Intent intent;
         int resId;
         // A non-stopped player without a track only gets the placeholder image; no click intents
         // are set on this fresh RemoteViews for its controls.
         if (hasTrack == 0) {
            views.setImageViewResource(R.id.player_widget_placeholder, R.drawable.audio_placeholder_music);
         } else {
            // hasTrack 1 implies trackInfo is non-null, so trackInfo is used without a null check
            // in this branch.
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.playPause})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPlayPauseIntent(context, playState.isPlaying()), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            // A null intent leaves the button with no click action when the track does not allow
            // that action.
            views.setOnClickPendingIntent(R.id.player_widget_play_pause, pendingIntent);
            if (nextDisabled != 0) {
               pendingIntent = null;
            } else {
               // Podcasts use the forward and backward intents instead of next and previous,
               // matching the podcast icons and descriptions set further down.
               if (track.isPodcast()) {
                  intent = helper.createForwardIntent(context);
               } else {
                  intent = helper.createNextIntent(context);
               }

               pendingIntent = AudioPlayerWidget.createActionIntent(context, intent, "big_player_widget");
            }

            views.setOnClickPendingIntent(R.id.player_widget_next, pendingIntent);
            if (prevDisabled != 0) {
               pendingIntent = null;
            } else {
               if (track.isPodcast()) {
                  intent = helper.createBackwardIntent(context);
               } else {
                  intent = helper.createPreviousIntent(context);
               }

               pendingIntent = AudioPlayerWidget.createActionIntent(context, intent, "big_player_widget");
            }

            views.setOnClickPendingIntent(R.id.player_widget_prev, pendingIntent);
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.shuffle})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createShuffleIntent(context, shuffleEnabled), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            views.setOnClickPendingIntent(R.id.player_widget_shuffle, pendingIntent);
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.repeat})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createRepeatIntent(context, loopMode), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            views.setOnClickPendingIntent(R.id.player_widget_repeat, pendingIntent);
            // Title and subtitle share one line, joined by a space only when the subtitle is
            // non-empty: title Song with subtitle Live gives Song Live; with no subtitle, just
            // Song.
            StringBuilder title = new StringBuilder();
            title.append(trackInfo.getTitle());
            String subtitle;
            if (TextUtils.isEmpty(trackInfo.getSubtitle())) {
               subtitle = "";
            } else {
               StringBuilder subtitleBuilder = new StringBuilder();
               subtitleBuilder.append(" ");
               subtitleBuilder.append(trackInfo.getSubtitle());
               subtitle = subtitleBuilder.toString();
            }

            title.append(subtitle);
            views.setTextViewText(R.id.player_widget_title, title.toString());
            views.setTextViewText(R.id.player_widget_artist, trackInfo.getArtist());
            // Cover and root both fire the limited-access intent when access is limited, otherwise
            // the open-player intent.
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

            views.setOnClickPendingIntent(R.id.player_widget_root, pendingIntent);
            // Cancels any earlier cover load so its consumers stop writing into an older
            // RemoteViews; each call starts at most one new load.
            if (pendingLoad != null) {
               pendingLoad.dispose();
            }

            // Limited access skips the cover load and shows the placeholder instead.
            if (limitedAccess) {
               showPlaceholder(views);
            } else {
               // Dimensions are read once, on the first cover load, because WidgetBitmapConsumer
               // needs them to size the bitmap.
               if (coverWidth == -1) {
                  coverWidth = context.getResources().getDimensionPixelSize(R.dimen.player_widget_cover_width);
                  coverHeight = context.getResources().getDimensionPixelSize(R.dimen.player_widget_cover_height);
               }

               // doFinally runs ClearPendingAction on success, error or disposal. The consumers
               // write into this same views object; if the load emits during subscribe, the bitmap
               // is already in views when they are pushed at the end of this method.
               pendingLoad = AudioPlayerWidget.loadCover(track, Screen.getSize(context)).doFinally(ClearPendingAction.INSTANCE).subscribe(new WidgetBitmapConsumer(views), new WidgetErrorConsumer(views));
            }

            // The placeholder image matches the content type: podcast or music.
            if (track.isPodcast()) {
               resId = R.drawable.audio_placeholder_podcast;
            } else {
               resId = R.drawable.audio_placeholder_music;
            }

            views.setImageViewResource(R.id.player_widget_placeholder, resId);
         }

         int visibility;
         // Shuffle and repeat are hidden for podcasts; with no track, the hasTrack test
         // short-circuits before isPodcast, so both stay visible.
         if (hasTrack != 0 && track.isPodcast()) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }

         views.setViewVisibility(R.id.player_widget_shuffle, visibility);
         if (hasTrack != 0 && track.isPodcast()) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }

         views.setViewVisibility(R.id.player_widget_repeat, visibility);
         // Resource id 0 clears the image, so a disabled or trackless prev or next button shows no
         // icon.
         if (prevDisabled == 0 && track != null) {
            if (track.isPodcast()) {
               resId = R.drawable.ic_podcast_backward;
            } else {
               resId = R.drawable.ic_prev;
            }
         } else {
            resId = 0;
         }

         views.setImageViewResource(R.id.player_widget_prev, resId);
         if (nextDisabled == 0 && track != null) {
            if (track.isPodcast()) {
               resId = R.drawable.ic_podcast_forward;
            } else {
               resId = R.drawable.ic_next;
            }
         } else {
            resId = 0;
         }

         views.setImageViewResource(R.id.player_widget_next, resId);
         // Podcast descriptions are used under the same conditions as the podcast icons; otherwise
         // the plain next and previous strings.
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
         // Forces the artist text onto a single line through the RemoteViews setter by name.
         views.setBoolean(R.id.player_widget_artist, "setSingleLine", true);
         if (playState.isPlaying()) {
            resId = R.drawable.ic_pause;
         } else {
            resId = R.drawable.ic_play;
         }

         views.setImageViewResource(R.id.player_widget_play_pause, resId);
         if (playState.isPlaying()) {
            resId = R.string.music_pause;
         } else {
            resId = R.string.music_play;
         }

         views.setContentDescription(R.id.player_widget_play_pause, context.getString(resId));
         // Active toggles are drawn as bitmaps tinted with one fixed color; inactive ones use the
         // plain drawable.
         if (shuffleEnabled) {
            views.setImageViewBitmap(R.id.player_widget_shuffle, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_shuffle, -10842164));
            views.setContentDescription(R.id.player_widget_shuffle, context.getString(R.string.music_shuffle_on));
         } else {
            views.setImageViewResource(R.id.player_widget_shuffle, R.drawable.ic_shuffle);
            views.setContentDescription(R.id.player_widget_shuffle, context.getString(R.string.music_shuffle_off));
         }

         // TRACK shows repeat-one, NONE the plain icon, and any other loop mode falls to the
         // default repeat-all look.
         switch(loopMode) {
         case TRACK:
            views.setImageViewBitmap(R.id.player_widget_repeat, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_repeat_one, -10842164));
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_one));
            break;
         case NONE:
            views.setImageViewResource(R.id.player_widget_repeat, R.drawable.ic_repeat);
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_off));
            break;
         default:
            views.setImageViewBitmap(R.id.player_widget_repeat, AudioPlayerWidget.createTintedIcon(context, R.drawable.ic_repeat, -10842164));
            views.setContentDescription(R.id.player_widget_repeat, context.getString(R.string.music_repeat_all));
         }

         // Runs after the shuffle and repeat icons are set, so under limited access both buttons
         // end with a null bitmap whatever the toggle state.
         if (limitedAccess) {
            views.setImageViewBitmap(R.id.player_widget_repeat, null);
            views.setImageViewBitmap(R.id.player_widget_shuffle, null);
         }

         // The message view belongs only to the stopped or restricted state.
         views.setViewVisibility(R.id.player_widget_message, View.GONE);
      } else {
         // Stopped or restricted: both touch areas fire the empty intent, texts are cleared, and
         // the placeholder and a message replace the cover.
         views.setOnClickPendingIntent(R.id.player_widget_root, emptyIntent);
         views.setOnClickPendingIntent(R.id.player_widget_cover, emptyIntent);
         views.setTextViewText(R.id.player_widget_title, "");
         views.setTextViewText(R.id.player_widget_artist, "");
         views.setViewVisibility(R.id.player_widget_cover, View.GONE);
         views.setViewVisibility(R.id.player_widget_placeholder, View.VISIBLE);
         views.setViewVisibility(R.id.player_widget_message, View.VISIBLE);
         int messageRes;
         if (showRestrictedMessage != 0) {
            messageRes = R.string.music_widget_restricted;
         } else {
            messageRes = R.string.music_widget_empty;
         }

         views.setTextViewText(R.id.player_widget_message, context.getString(messageRes));
         // All controls get null click intents, and prev and next get their default icons and
         // descriptions, so no playback action is wired in this state.
         views.setOnClickPendingIntent(R.id.player_widget_play_pause, null);
         views.setOnClickPendingIntent(R.id.player_widget_next, null);
         views.setOnClickPendingIntent(R.id.player_widget_prev, null);
         views.setOnClickPendingIntent(R.id.player_widget_shuffle, null);
         views.setOnClickPendingIntent(R.id.player_widget_repeat, null);
         views.setImageViewResource(R.id.player_widget_prev, R.drawable.ic_prev);
         views.setImageViewResource(R.id.player_widget_next, R.drawable.ic_next);
         views.setContentDescription(R.id.player_widget_next, context.getString(R.string.music_next));
         views.setContentDescription(R.id.player_widget_prev, context.getString(R.string.music_prev));
      }

      // Null ids push the views to every instance of this provider; otherwise each id receives the
      // same views.
      if (widgetIds == null) {
         manager.updateAppWidget(new ComponentName(context, PlayerBigWidget.class), views);
      } else {
         int count = widgetIds.length;

         for(int i = 0; i < count; ++i) {
            manager.updateAppWidget(widgetIds[i], views);
         }
      }

   }

   /**
    * Hides the cover and shows the placeholder; used under limited access and by
    * WidgetErrorConsumer when a load fails.
    */
   public static void showPlaceholder(RemoteViews views) {
      views.setViewVisibility(R.id.player_widget_cover, View.GONE);
      views.setViewVisibility(R.id.player_widget_placeholder, View.VISIBLE);
   }
}
