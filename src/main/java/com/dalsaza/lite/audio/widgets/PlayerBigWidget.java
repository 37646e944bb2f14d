package com.dalsaza.lite.audio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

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

/**
 * Renders the large player widget from the shared player model; every call builds a fresh
 * RemoteViews and pushes it to all given widget ids.
 */
public class PlayerBigWidget extends AudioPlayerWidget {
   /**
    * Cover size in pixels, read lazily on the first update that loads a cover; -1 means not yet
    * read. The bitmap consumer reads these when it scales the cover.
    */
   static int coverWidth = -1;
   static int coverHeight = -1;
   /**
    * The cover load in flight, if any. Each update disposes it before starting a new one so an
    * older cover cannot land on newer views; ClearPendingAction resets it to null when the load
    * ends.
    */
   @Nullable
   static Disposable pendingLoad;

   public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
      updateWidgets(context, manager, widgetIds);
   }

   /**
    * A null widgetIds updates every instance of this provider by component name.
    */
   public static void updateWidgets(Context context, AppWidgetManager manager, int[] widgetIds) {
      IntentPlayerHelper helper = Music.playerIntents.get();
      RemoteViews views = new RemoteViews(context.getPackageName(), 2131560152);
      PlayerModel model = MusicPlayerHolder.INSTANCE.getPlayerModel();
      TrackInfo trackInfo = model.getTrackInfo();
      PlayState playState = model.getPlayState();
      LoopMode loopMode = model.getLoopMode();
      MusicTrack track;
      // No track info means no track, and every action below is then treated as unavailable.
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
      // Restriction only counts when there is a track to restrict, so an empty player shows the
      // ordinary empty message, not the restricted one.
      if (AudioPlayerWidget.isPlaybackRestricted(model) && hasTrack != 0) {
         playbackRestricted = 1;
      } else {
         playbackRestricted = 0;
      }

      // Starts disabled and is enabled only when the track info lists the action; a null trackInfo
      // keeps both next and prev disabled.
      int nextDisabled = 1;
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackNext})) {
         nextDisabled = 0;
      }

      int prevDisabled = 1;
      if (trackInfo != null && trackInfo.hasActions(new PlayerAction[]{PlayerAction.changeTrackPrev})) {
         prevDisabled = 0;
      }

      int showRestrictedMessage;
      // showRestrictedMessage and showPlayer are mutually exclusive, and both are false when
      // playback is stopped.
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
      PendingIntent limitedIntent = AudioPlayerWidget.createLimitedAccessIntent(context, "big_player_widget");
      PendingIntent emptyIntent = AudioPlayerWidget.createEmptyIntent(context, "big_player_widget");
      PendingIntent openPlayerIntent = AudioPlayerWidget.createOpenPlayerIntent(context, "big_player_widget");
      // In this branch trackInfo can still be null while the state is not stopped; the hasTrack
      // check below keeps the code from dereferencing it.
      if (showPlayer != 0) {
         PendingIntent pendingIntent;
         Intent intent;
         int resId;
         if (hasTrack == 0) {
            views.setImageViewResource(2131365814, 2131230853);
         } else {
            // Each button gets a null click intent when its action is unavailable, so a tap on it
            // does nothing.
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.playPause})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createPlayPauseIntent(context, playState.isPlaying()), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            views.setOnClickPendingIntent(2131365815, pendingIntent);
            if (nextDisabled != 0) {
               pendingIntent = null;
            } else {
               // For podcasts the next and prev buttons seek forward and back instead of changing
               // track.
               if (track.isPodcast()) {
                  intent = helper.createForwardIntent(context);
               } else {
                  intent = helper.createNextIntent(context);
               }

               pendingIntent = AudioPlayerWidget.createActionIntent(context, intent, "big_player_widget");
            }

            views.setOnClickPendingIntent(2131365812, pendingIntent);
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

            views.setOnClickPendingIntent(2131365816, pendingIntent);
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.shuffle})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createShuffleIntent(context, shuffleEnabled), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            views.setOnClickPendingIntent(2131365818, pendingIntent);
            if (trackInfo.hasActions(new PlayerAction[]{PlayerAction.repeat})) {
               pendingIntent = AudioPlayerWidget.createActionIntent(context, helper.createRepeatIntent(context, loopMode), "big_player_widget");
            } else {
               pendingIntent = null;
            }

            views.setOnClickPendingIntent(2131365817, pendingIntent);
            StringBuilder title = new StringBuilder();
            title.append(trackInfo.getTitle());
            String subtitle;
            // The subtitle is joined to the title with one space and left out when empty, e.g.
            // "Song" and "Live" give "Song Live".
            if (TextUtils.isEmpty(trackInfo.getSubtitle())) {
               subtitle = "";
            } else {
               StringBuilder subtitleBuilder = new StringBuilder();
               subtitleBuilder.append(" ");
               subtitleBuilder.append(trackInfo.getSubtitle());
               subtitle = subtitleBuilder.toString();
            }

            title.append(subtitle);
            views.setTextViewText(2131365820, title.toString());
            views.setTextViewText(2131365803, trackInfo.getArtist());
            // With limited access, taps on the cover and the widget body open the limited-access
            // screen instead of the player.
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

            views.setOnClickPendingIntent(2131365807, pendingIntent);
            // Disposed even when no new load starts, so that a late result cannot overwrite the
            // placeholder.
            if (pendingLoad != null) {
               pendingLoad.dispose();
            }

            if (limitedAccess) {
               showPlaceholder(views);
            } else {
               // Checks only the width; both sizes are always set together.
               if (coverWidth == -1) {
                  coverWidth = context.getResources().getDimensionPixelSize(2131165753);
                  coverHeight = context.getResources().getDimensionPixelSize(2131165752);
               }

               // Views passed to the consumers are the same instance pushed below, so a cover that
               // arrives later changes this instance and does not by itself trigger another widget
               // push.
               pendingLoad = AudioPlayerWidget.loadCover(track, Screen.getSize(context)).doFinally(ClearPendingAction.INSTANCE).subscribe(new WidgetBitmapConsumer(views), new WidgetErrorConsumer(views));
            }

            if (track.isPodcast()) {
               resId = 2131230854;
            } else {
               resId = 2131230853;
            }

            views.setImageViewResource(2131365814, resId);
         }

         int visibility;
         // Podcasts hide shuffle and repeat. This runs outside the hasTrack branch, so it also
         // applies to the no-track case.
         if (hasTrack != 0 && track.isPodcast()) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         views.setViewVisibility(2131365818, visibility);
         if (hasTrack != 0 && track.isPodcast()) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         views.setViewVisibility(2131365817, visibility);
         if (prevDisabled == 0 && track != null) {
            if (track.isPodcast()) {
               resId = 2131231613;
            } else {
               resId = 2131232631;
            }
         } else {
            // Resource 0 clears the icon of a disabled button.
            resId = 0;
         }

         views.setImageViewResource(2131365816, resId);
         if (nextDisabled == 0 && track != null) {
            if (track.isPodcast()) {
               resId = 2131231922;
            } else {
               resId = 2131232627;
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
         // Keeps the artist to a single line.
         views.setBoolean(2131365803, "setSingleLine", true);
         if (playState.isPlaying()) {
            resId = 2131232417;
         } else {
            resId = 2131232462;
         }

         views.setImageViewResource(2131365815, resId);
         if (playState.isPlaying()) {
            resId = 2131888264;
         } else {
            resId = 2131888265;
         }

         views.setContentDescription(2131365815, context.getString(resId));
         if (shuffleEnabled) {
            // The active shuffle state is shown by tinting the same icon; the inactive state uses
            // the plain resource.
            views.setImageViewBitmap(2131365818, AudioPlayerWidget.createTintedIcon(context, 2131232623, -10842164));
            views.setContentDescription(2131365818, context.getString(2131888276));
         } else {
            views.setImageViewResource(2131365818, 2131232623);
            views.setContentDescription(2131365818, context.getString(2131888277));
         }

         // Repeat has three looks: one-track icon tinted, plain icon for no repeat, and the plain
         // icon tinted for any other mode.
         switch(loopMode) {
         case TRACK:
            views.setImageViewBitmap(2131365817, AudioPlayerWidget.createTintedIcon(context, 2131232546, -10842164));
            views.setContentDescription(2131365817, context.getString(2131888272));
            break;
         case NONE:
            views.setImageViewResource(2131365817, 2131232545);
            views.setContentDescription(2131365817, context.getString(2131888271));
            break;
         default:
            views.setImageViewBitmap(2131365817, AudioPlayerWidget.createTintedIcon(context, 2131232545, -10842164));
            views.setContentDescription(2131365817, context.getString(2131888273));
         }

         // Limited access blanks the shuffle and repeat icons after the steps above set them; keep
         // this after the switch.
         if (limitedAccess) {
            views.setImageViewBitmap(2131365817, null);
            views.setImageViewBitmap(2131365818, null);
         }

         // Hides the message text shown in the stopped or restricted layout.
         views.setViewVisibility(2131365811, 8);
      } else {
         // Stopped or restricted state: clears the text, hides the cover, shows a message and
         // removes every button action while keeping the default arrow icons.
         views.setOnClickPendingIntent(2131365807, emptyIntent);
         views.setOnClickPendingIntent(2131365808, emptyIntent);
         views.setTextViewText(2131365820, "");
         views.setTextViewText(2131365803, "");
         views.setViewVisibility(2131365808, 8);
         views.setViewVisibility(2131365814, 0);
         views.setViewVisibility(2131365811, 0);
         int messageRes;
         if (showRestrictedMessage != 0) {
            messageRes = 2131888085;
         } else {
            messageRes = 2131886395;
         }

         views.setTextViewText(2131365811, context.getString(messageRes));
         views.setOnClickPendingIntent(2131365815, null);
         views.setOnClickPendingIntent(2131365812, null);
         views.setOnClickPendingIntent(2131365816, null);
         views.setOnClickPendingIntent(2131365818, null);
         views.setOnClickPendingIntent(2131365817, null);
         views.setImageViewResource(2131365816, 2131232631);
         views.setImageViewResource(2131365812, 2131232627);
         views.setContentDescription(2131365812, context.getString(2131888263));
         views.setContentDescription(2131365816, context.getString(2131888269));
      }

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
    * Hides the cover image and shows the fallback icon in its place. Used for limited access and
    * for failed cover loads.
    */
   public static void showPlaceholder(RemoteViews views) {
      views.setViewVisibility(2131365808, 8);
      views.setViewVisibility(2131365814, 0);
   }
}
