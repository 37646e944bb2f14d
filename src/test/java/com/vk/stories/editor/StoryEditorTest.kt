/*
 * Drives the stories camera editor end to end under Robolectric. openEditor opens the camera
 * screen and answers its capture chooser with a photo or a video written into the files the screen
 * prepared. It then returns the editor's sticker canvas. Each test adds one kind of sticker or
 * tool through the editor's buttons, dialogs and sheets, often against an ApiStubServer started in
 * that test. It checks the sticker's data, how a tap edits it, and what is saved or removed. tap
 * and tapAt send a down and up pair, and idleFor and StandIns.await let delays and animations run.
 */
package com.vk.stories.editor

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import com.vk.lists.RecyclerPaginatedView
import com.vk.stories.editor.background.StoryBackgroundEditorView
import android.app.AlertDialog
import android.app.Dialog
import com.vk.music.stories.MusicStoriesPlayer
import com.vk.stories.clickable.dialogs.music.StoryMusicDialog
import com.vk.stories.clickable.stickers.StoryMusicSticker
import com.vk.stories.editor.base.BaseCameraEditorView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.vk.core.concurrent.VkExecutors
import com.vk.stories.StoriesProcessor
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vk.dto.stories.model.clickable.ClickableHashtag
import com.vk.profile.texts
import com.vk.stories.StoryPrivacySettingsActivity
import com.vk.stories.clickable.StoryClickableController
import com.vk.stories.clickable.stickers.StoryHashtagSticker
import com.vk.stories.clickable.stickers.StoryMentionSticker
import com.vk.stories.clickable.stickers.StoryPollSticker
import com.vk.core.dialogs.bottomsheet.RatioContentSnapStrategy
import com.vk.stories.clickable.stickers.StoryMarketItemSticker
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.poll.views.PollOptionEditView
import android.widget.LinearLayout
import android.view.ViewGroup
import com.vk.stories.clickable.stickers.StoryQuestionSticker
import com.vk.stories.clickable.models.StoryQuestionInfo
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.vk.attachpicker.stickers.CanvasSticker
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.cameraui.CameraEditorScreen
import com.vk.profile.allowClick
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.stories.clickable.models.time.StoryTimeHolder
import com.vk.stories.clickable.models.time.TimeStickerInfo
import com.vk.stories.clickable.stickers.StoryTimerSticker
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import android.net.Uri
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.attachpicker.stickers.StoryPhotoSticker
import com.vk.stories.clickable.models.photo.PhotoStickerStyle
import java.lang.reflect.Modifier
import androidx.core.content.FileProvider
import com.vk.attachpicker.drawing.DrawingCanvas
import com.vk.attachpicker.drawing.DrawingView
import com.vk.attachpicker.stickers.BitmapSticker
import com.vk.attachpicker.stickers.PackSticker
import com.vk.attachpicker.stickers.selection.SelectionStickerView
import com.vk.attachpicker.stickers.text.TextSticker
import com.vk.attachpicker.stickers.text.TextStickerDialog
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StickerType
import com.vk.imageloader.view.VKImageView
import com.vk.stickers.StickersRecyclerView
import com.vk.stickers.StickersView
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {
    /** Each test has its own files folder, while the file provider keeps the first one it saw: forget it before and after. */
    @After
    fun forgetFileProviderRoots() = FileProvider::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
        .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }

    /**
     * Opens the camera, hands it a photo (or a video, its first frame given) as the device's camera
     * app would, and returns the editor's sticker canvas.
     */
    private fun openEditor(video: Bitmap? = null): StickersDrawingViewGroup {
        val app = RuntimeEnvironment.getApplication()
        // Also run here, so the provider maps this test's files folder.
        forgetFileProviderRoots()
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, CameraEditorScreen.Builder().createIntent(app)).setup().get()
        // The camera screen opens a chooser for a result as soon as it starts.
        val capture = shadowOf(screen).nextStartedActivityForResult
        // The chooser's main intent takes a photo, and its one extra choice takes a video.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, (capture.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent).action)
        // The screen has already made its target files under filesDir/media: exactly one .jpg and
        // one .mp4, as single requires.
        val files = File(app.filesDir, "media").listFiles()!!
        if (video != null) {
            // The video file gets 3000 bytes, and the shadow retriever gets the given bitmap as
            // its frame at time 0.
            val clip = files.single { it.name.endsWith(".mp4") }.apply { writeBytes(ByteArray(3000) { it.toByte() }) }
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.path), 0, video)
        } else files.single { it.name.endsWith(".jpg") }.outputStream().use {
            // Without a video, a 40 by 30 JPEG is written into the photo target.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // An empty Intent is enough as the answer, because the editor reads the file it named
        // itself.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        // A layout pass gives the stickers and buttons their sizes and positions.
        screen.window.decorView.layOut()
        return screen.findViewById(R.id.editor_stickers)
    }

    /**
     * Taps the centre of the sticker, taken as the mean of its fill points.
     */
    private fun StickersDrawingViewGroup.tap(sticker: CanvasSticker) = tapAt(sticker.fillPoints.map { it.x }.average().toFloat(), sticker.fillPoints.map { it.y }.average().toFloat())

    /** A tap, not a slip: the clicks counted for isFastClick are out of the way (the clock restarts with each test). */
    private fun StickersDrawingViewGroup.tapAt(x: Float, y: Float) {
        allowClick()
        // Down and up share one down time and one spot and are 50 ms apart, so they read as a tap.
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theCameraPhotoOpensTheEditorWhereATimeStickerStepsThroughItsStylesWhenTapped() {
        val canvas = openEditor()
        // Stickers are added by clicking the button whose text comes from the string resources.
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_time))
        // Runs the posted work, so the sticker is on the canvas.
        shadowOf(Looper.getMainLooper()).idle()
        val sticker = canvas.stickers.single() as StoryTimerSticker
        // A photo just taken with the camera shows its time on a black plate, in the canvas' middle.
        assertEquals("black", sticker.getTimeStickerInfo().style)
        // The sticker is centred on a 1080-wide canvas, at 540 within one pixel.
        assertEquals(1080 / 2f, sticker.fillPoints.map { it.x }.average().toFloat(), 1f)
        // Each tap steps to the next style, and the fifth tap is back at black.
        val styles = (1..5).map { canvas.tap(sticker); sticker.getTimeStickerInfo().style }
        assertEquals(listOf("green", "white", "text", "date", "black"), styles)
        // A photo older than a day, not from the camera, shows its date.
        val old = StoryTimeHolder.create(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        // The false marks the photo as not coming from the camera.
        assertEquals("date", TimeStickerInfo(false, old).style)
    }

    /** The dialog that the editor shows now. */
    private fun shownDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /** Lets the main looper run its frames and delayed work for the time. */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun aCameraVideoIsSavedToTheGalleryBehindItsProgress() {
        // A first frame of 90 by 160, as for a 9:16 video.
        val canvas = openEditor(video = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888))
        val editor = canvas.parent as BaseCameraEditorView
        // The video's first frame shows, fitted to the story, where a photo would.
        assertEquals(StoriesProcessor.getFittedSize(StoriesProcessor.getStoryRatio(), 90, 160).width,
            ((editor.findViewById<ImageView>(R.id.editor_photo).drawable) as BitmapDrawable).bitmap.width)
        // The shown bitmap must match the width getFittedSize gives for the story ratio and the
        // frame size, before saving starts.
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.save))
        // Saving shows a progress dialog until the background save ends.
        val progress = shownDialog()
        // Waiting on an empty background task and then running the main looper lets the save
        // finish and post its result.
        VkExecutors.backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(progress.isShowing)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.story_video_saved), ShadowToast.getTextOfLatestToast())
        // The one content resolver insert is the saved video.
        val saved = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, saved.uri)
        // It goes to the external videos collection, under DCIM/Camera.
        assertEquals("DCIM/Camera", saved.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
    }

    @Test
    fun aHashtagStickerTakesASuggestionAndItsStyleAndATapEditsItUntilEmptiedAway() {
        // The suggestions and the privacy come from this server, which is closed at the end of the
        // test.
        val server = StandIns.start()
        val canvas = openEditor()
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_hashtag))
        val dialog = shownDialog()
        val field = dialog.findViewById<EditText>(R.id.story_edit_text)
        field.setText("hi")
        // Suggestions come from the wall posts' hashtags that start with the typed text.
        StandIns.await { idleFor(50); dialog.window!!.decorView.texts().containsAll(listOf("#hiking", "#hills")) }
        // Stories seen by all take no privacy warning.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.story_privacy_hint).visibility)
        // Picking a suggestion fills the field without the # and in capitals.
        dialog.window!!.decorView.click("#hills")
        assertEquals("HILLS", field.text.toString())
        val style = dialog.findViewById<TextView>(R.id.story_hashtag_type_text)
        // Keeps the style text from before the click, to show that the click changed it.
        val before = style.text.toString()
        (style.parent as View).performClick()
        assertNotEquals(before, style.text.toString())
        dialog.window!!.decorView.layOut()
        // A layout pass comes first; done then adds the sticker, and the dialog closes once the
        // looper runs.
        dialog.findViewById<View>(R.id.story_dialog_done).performClick()
        idleFor(0)
        assertFalse(dialog.isShowing)
        val sticker = canvas.stickers.single() as StoryHashtagSticker
        val zone = sticker.clickableStickers.single() as ClickableHashtag
        assertEquals("HILLS", zone.hashtag)
        // The zone's style is the id of the hashtagParams entry whose title string is the style
        // text shown last.
        assertEquals(StoryClickableController.hashtagParams.first { it.title.let(RuntimeEnvironment.getApplication()::getString) == style.text.toString() }.id, zone.style)
        // A tap opens the sticker's text again; emptied, the sticker goes.
        canvas.tap(sticker)
        val again = shownDialog()
        assertEquals("HILLS", again.findViewById<EditText>(R.id.story_edit_text).text.toString())
        // Done with an empty text removes the sticker from the canvas.
        again.findViewById<EditText>(R.id.story_edit_text).setText("")
        again.findViewById<View>(R.id.story_dialog_done).performClick()
        assertTrue(canvas.stickers.isEmpty())
        server.close()
    }

    @Test
    fun aMentionStickerTakesAFriendOrCommunityFoundByTheTypedTextAndKeepsItWhenEditedUnchanged() {
        val server = StandIns.start()
        val canvas = openEditor()
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_mention))
        val dialog = shownDialog()
        val root = dialog.window!!.decorView
        // Before anything is typed, the list offers both friends and communities.
        StandIns.await { idleFor(50); root.layOut(); root.texts().containsAll(listOf("Vera Smirnova", "Chess club", "Hiking")) }
        dialog.findViewById<EditText>(R.id.story_edit_text).setText("hi")
        // The search runs after a delay, so each pass lets 250 ms go by. Typing hi keeps the
        // Hiking community and drops the friend.
        StandIns.await { idleFor(250); root.layOut(); "Hiking" in root.texts() && "Vera Smirnova" !in root.texts() }
        root.click("Hiking")
        idleFor(0)
        assertFalse(dialog.isShowing)
        val sticker = canvas.stickers.single() as StoryMentionSticker
        // The community's id is negative, and the sticker's text is its name in capitals.
        assertEquals(listOf(-11, "HIKING"), listOf(sticker.getParams().mention!!.id, sticker.getParams().textParams.text))
        // Opened again and left as it is, the sticker keeps its community.
        canvas.tap(sticker)
        // Done without any change keeps the mention as it was.
        shownDialog().findViewById<View>(R.id.story_dialog_done).performClick()
        assertEquals(-11, (canvas.stickers.single() as StoryMentionSticker).getParams().mention?.id)
        server.close()
    }

    @Test
    fun aPollStickerIsThePollSavedInTheEditorSheetAndATapEditsIt() {
        val server = StandIns.start()
        val canvas = openEditor()
        // Runs fill on the sheet's content, presses done and waits until the sheet has closed.
        fun submitSheet(fill: (View) -> Unit) {
            val sheet = shownDialog() as ModalBottomSheet
            fill(sheet.getContentView())
            // The sheet's title row ends with its done icon.
            ((sheet.getContentView().parent as ViewGroup).getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1).performClick() }
            StandIns.await { idleFor(50); !sheet.isShowing }
        }
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_poll))
        // The editor sheet opens with its top at the expanded offset of its strategy, no higher.
        (shownDialog() as ModalBottomSheet).window!!.decorView.let { decor ->
            val metrics = decor.resources.displayMetrics
            // Measures and lays out the window at full display size, so the bottom sheet takes its
            // real position.
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
            // The sheet's top must equal the expanded offset for ratio 0.85, computed with the
            // display height passed twice and 0.
            assertEquals(RatioContentSnapStrategy(0.85f).computeExpandedOffset(metrics.heightPixels, metrics.heightPixels, 0), decor.findViewById<View>(R.id.design_bottom_sheet).top)
        }
        submitSheet { view ->
            view.findViewById<EditText>(R.id.poll_question).setText("Tea or coffee?")
            // The first two option rows get the two answers.
            view.findViewById<LinearLayout>(R.id.poll_options_list).let { (it.getChildAt(0) as PollOptionEditView).setText("Tea"); (it.getChildAt(1) as PollOptionEditView).setText("Coffee") }
        }
        val sticker = canvas.stickers.single() as StoryPollSticker
        assertEquals("Tea or coffee?", sticker.params.poll.question)
        canvas.tap(sticker)
        // The second edit changes only the second answer.
        submitSheet { view -> (view.findViewById<LinearLayout>(R.id.poll_options_list).getChildAt(1) as PollOptionEditView).setText("Cocoa") }
        assertEquals(listOf("Tea", "Cocoa"), (canvas.stickers.single() as StoryPollSticker).params.poll.answers.map { it.text })
        server.close()
    }

    @Test
    fun aMusicStickerIsTheClipOfATrackFromTheCatalogThatPlaysAndADragOnTheWaveformMovesIt() {
        val server = StandIns.start()
        val url = "http://${server.host}/audio/2_1.mp3"
        // The shadow player gives the track's URL a length of 20,000 ms and no preparation delay,
        // so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(20000, 0))
        val canvas = openEditor()
        // The editor view is found by walking up the canvas' parents.
        val editor = generateSequence(canvas.parent) { it.parent }.filterIsInstance<BaseCameraEditorView>().first()
        // Waits until the music dialog shows its waveform and is editing. It then runs the given
        // checks, presses done and returns the single sticker.
        fun clip(done: (Dialog) -> Unit): StoryMusicSticker {
            val dialog = shownDialog()
            val root = dialog.window!!.decorView
            // The clip has come (the waveform shows) and plays.
            StandIns.await { idleFor(100); root.layOut(); root.findViewById<View>(R.id.story_music_dialog_range_waveform).isShown && (dialog as StoryMusicDialog).isEditing() }
            done(dialog)
            dialog.findViewById<View>(R.id.story_music_done).performClick()
            idleFor(0)
            assertFalse(dialog.isShowing)
            return canvas.stickers.single() as StoryMusicSticker
        }
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_music))
        // Music first offers a choice list in an AlertDialog; the test waits for it and takes the
        // first item.
        StandIns.await { idleFor(100); (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        val sticker = clip { dialog ->
            // The track's title, its artist and its explicit mark; it has no subtitle.
            assertEquals(listOf("Morning", "Anna"), listOf(R.id.story_music_track_title_text, R.id.story_music_track_artist_text).map { dialog.findViewById<TextView>(it).text.toString() })
            assertTrue(dialog.findViewById<View>(R.id.story_music_track_explicit_image).isShown)
            assertFalse(dialog.findViewById<View>(R.id.story_music_track_subtitle_text).isShown)
        }
        // Seven seconds from where the stand-in says the track's best part starts.
        assertEquals(listOf(url, 4000, 11000), sticker.getMusicInfo().run { listOf(trackUrl, startMs, finishMs) })
        // After done, the editor's player is playing the clip.
        assertEquals(MusicStoriesPlayer.MusicPlayerStatus.MusicPlayerPlaying, editor.presenter.musicPlayerState)
        // A tap opens the dialog again on the same clip.
        canvas.tap(sticker)
        val moved = clip { dialog ->
            val waveform = dialog.findViewById<View>(R.id.story_music_dialog_range_waveform)
            val time = SystemClock.uptimeMillis()
            // A slow drag to the left brings a later part of the track under the window.
            for ((at, action, x) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 500f), Triple(500L, MotionEvent.ACTION_MOVE, 400f), Triple(1000L, MotionEvent.ACTION_UP, 400f))) {
                // Each event comes 500 ms after the one before, and the move goes 100 px left, so
                // the drag is slow and short.
                waveform.dispatchTouchEvent(MotionEvent.obtain(time, time + at, action, x, 30f, 0))
            }
        }.getMusicInfo()
        // Dragging left moves the start past 4000 ms.
        assertTrue(moved.startMs > 4000)
        // The clip keeps its 7000 ms length, within 10 ms.
        assertEquals(7000f, (moved.finishMs - moved.startMs).toFloat(), 10f)
        server.close()
    }

    @Test
    fun theBackgroundEditorPutsAGradientOrEmojiBehindThePhotoAndCancelKeepsTheOneDone() {
        val canvas = openEditor()
        val root = canvas.rootView
        val panel = root.findViewById<StoryBackgroundEditorView>(R.id.editor_background_editor)
        val photo = root.findViewById<View>(R.id.editor_photo)
        val list = panel.findViewById<RecyclerPaginatedView>(R.id.list).recyclerView
        // Opens the background panel, waits out its 500 ms animation, picks the category and
        // clicks the item at index.
        fun pick(category: Int, index: Int) {
            root.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_background))
            idleFor(500)
            assertTrue(panel.isShown)
            panel.findViewById<View>(category).performClick()
            root.layOut()
            list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        }
        pick(R.id.gradient, 1)
        // The gradient category lists five items.
        assertEquals(5, list.adapter!!.itemCount)
        val gradient = listOf(0xFF1AD6FD.toInt(), 0xFF1D62F0.toInt())
        // The picked gradient becomes the background of the photo view.
        assertEquals(gradient, (photo.background as GradientDrawable).colors!!.toList())
        // Done keeps the gradient and hides the panel after its animation.
        panel.findViewById<View>(R.id.done).performClick()
        idleFor(500)
        assertFalse(panel.isShown)
        pick(R.id.emoji, 0)
        // An emoji replaces the gradient while the panel is open.
        assertFalse(photo.background is GradientDrawable)
        panel.findViewById<View>(R.id.cancel).performClick()
        // Cancel brings back the background that was accepted with done.
        assertEquals(gradient, (photo.background as GradientDrawable).colors!!.toList())
    }

    @Test
    fun aMarketItemStickerIsAGoodOfTheUsersCommunitiesAndATapSwapsItsGood() {
        val server = StandIns.start()
        val canvas = openEditor()
        // Waits for a row whose text starts with the title, since the row may hold more text after
        // it. It then clicks that row and checks that the sheet closed.
        fun pick(title: String) {
            val sheet = shownDialog()
            StandIns.await { idleFor(50); sheet.window!!.decorView.run { layOut(); texts().any { it.startsWith(title) } } }
            sheet.window!!.decorView.click(sheet.window!!.decorView.texts().first { it.startsWith(title) })
            idleFor(0)
            assertFalse(sheet.isShowing)
        }
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_market))
        pick("Chess set")
        val sticker = canvas.stickers.single() as StoryMarketItemSticker
        // The good's owner is community -10, its id is 51 and its price is 45.00.
        assertEquals(listOf(-10, 51, "45.00"), listOf(sticker.info.ownerId, sticker.info.id, sticker.info.price))
        canvas.tap(sticker)
        pick("Club T-shirt")
        // The tap opened the goods sheet again, and the good picked there replaced the first one.
        assertEquals("Club T-shirt", (canvas.stickers.single() as StoryMarketItemSticker).info.title)
        server.close()
    }

    @Test
    fun storiesNotSeenByAllShowThePrivacyWarningWhoseSettingsOpenTheStoryPrivacy() {
        val server = StandIns.start()
        // The user's stories are set to friends on the server, so the hashtag dialog shows the
        // warning.
        server.setPrivacy(1, "stories", "friends")
        val canvas = openEditor()
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_hashtag))
        val dialog = shownDialog()
        val hint = dialog.findViewById<View>(R.id.story_privacy_hint)
        StandIns.await { idleFor(100); hint.visibility == View.VISIBLE }
        dialog.findViewById<View>(R.id.privacy_hint_setup).performClick()
        // The dialog closes and the privacy screen starts within 400 ms of looper time.
        idleFor(400)
        assertFalse(dialog.isShowing)
        // The privacy screen is started from the application context, so its intent is read from
        // the application's shadow.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("stories", started.getStringExtra("settings_key"))
        // That same intent opens the privacy screen itself.
        val settings = Robolectric.buildActivity(StoryPrivacySettingsActivity::class.java, started).setup().get()
        val root = settings.window.decorView
        val everyone = RuntimeEnvironment.getApplication().getString(R.string.privacy_all)
        StandIns.await { root.texts().contains(everyone) }
        root.click(everyone)
        // The answer reaches the screen after the server has kept the choice.
        StandIns.await { server.privacy(1, "stories") == "all" && settings.isFinishing }
        server.close()
    }

    @Test
    fun aQuestionStickerTakesItsTextColourAndStyleAndATapEditsIt() {
        val canvas = openEditor()
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_question))
        val dialog = shownDialog()
        dialog.window!!.decorView.layOut()
        dialog.findViewById<EditText>(R.id.story_question_text).setText("Best trail?")
        val colors = dialog.findViewById<RecyclerView>(R.id.story_question_colors)
        // Picks the second colour in the list.
        colors.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // One click on style switches the sticker to IMPRESSIVE.
        dialog.findViewById<View>(R.id.story_question_style).performClick()
        dialog.findViewById<View>(R.id.story_question_done).performClick()
        idleFor(0)
        assertFalse(dialog.isShowing)
        val sticker = canvas.stickers.single() as StoryQuestionSticker
        // An empty answer prompt takes the example the field offered.
        assertEquals(listOf("Best trail?", "Type something"), listOf(sticker.info.questionText, sticker.info.buttonText))
        assertEquals(StoryQuestionInfo.Style.IMPRESSIVE, sticker.info.style)
        // The colour at position 1 gives this background.
        assertEquals(0xFF4BB34B.toInt(), sticker.info.colors.backgroundColor)
        canvas.tap(sticker)
        val again = shownDialog()
        assertEquals("Best trail?", again.findViewById<EditText>(R.id.story_question_text).text.toString())
        // A tap reopens the sticker with its text, and the changed text replaces the question.
        again.findViewById<EditText>(R.id.story_question_text).setText("Best lake?")
        again.findViewById<View>(R.id.story_question_done).performClick()
        assertEquals("Best lake?", (canvas.stickers.single() as StoryQuestionSticker).info.questionText)
    }

    /**
     * Runs with native graphics so that bitmaps are really encoded, decoded and drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPhotoBecomesAPhotoStickerWhoseFrameStepsWhenTapped() {
        val canvas = openEditor()
        val editor = canvas.context as Activity
        // The photo button starts PhotoVideoAttachActivity for a result.
        canvas.rootView.click(RuntimeEnvironment.getApplication().getString(R.string.story_sticker_photo))
        val picker = shadowOf(editor).nextStartedActivityForResult
        // The picker hands the choice to Android's image picker and answers with the image's copy.
        val attach = Robolectric.buildActivity(PhotoVideoAttachActivity::class.java, picker.intent).setup().get()
        // The attach screen in turn asks for content for a result.
        val choose = shadowOf(attach).nextStartedActivityForResult
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A 60 by 40 PNG in the cache dir is the picked image.
        shadowOf(attach).receiveResult(choose.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertTrue(attach.isFinishing)
        // The attach screen's result code and intent are passed on to the editor as its answer.
        shadowOf(editor).receiveResult(picker.intent, shadowOf(attach).resultCode, shadowOf(attach).resultIntent)
        // The sticker appears only after the image has loaded, so the test polls for it.
        StandIns.await { canvas.stickers.isNotEmpty() }
        val sticker = canvas.stickers.single() as StoryPhotoSticker
        assertEquals(PhotoStickerStyle.DEFAULT, sticker.photoStyle)
        canvas.tap(sticker)
        // One tap steps the frame from DEFAULT to SQUARE_WHITE.
        assertEquals(PhotoStickerStyle.SQUARE_WHITE, sticker.photoStyle)
    }

    @Test
    fun textIsTypedInItsStyleATapEditsItAndADragIntoTheDeleteAreaTakesItOff() {
        val canvas = openEditor()
        // Aa opens the text dialog.
        canvas.rootView.click("Aa")
        val dialog = shownDialog() as TextStickerDialog
        dialog.findViewById<EditText>(R.id.text_sticker_text).setText("Hello")
        // One press on the style button gives the black text checked below.
        dialog.findViewById<View>(R.id.text_sticker_style).performClick()
        dialog.findViewById<View>(R.id.text_sticker_done).performClick()
        // 200 ms lets the dialog close and the sticker be added.
        idleFor(200)
        val sticker = canvas.stickers.single() as TextSticker
        assertEquals("Hello", sticker.text.toString())
        assertEquals(android.graphics.Color.BLACK, sticker.textStickerInfo.textColor)
        // A tap edits the text in its style; the next new text starts in it too.
        canvas.tap(sticker)
        val edit = shownDialog()
        assertEquals("Hello", edit.findViewById<EditText>(R.id.text_sticker_text).text.toString())
        edit.findViewById<EditText>(R.id.text_sticker_text).setText("Bye")
        edit.findViewById<View>(R.id.text_sticker_done).performClick()
        idleFor(200)
        assertEquals("Bye", sticker.text.toString())
        // Dragged over the bin, it is marked; let go there, it goes.
        val area = canvas.rootView.findViewById<View>(R.id.editor_delete_area)
        val time = SystemClock.uptimeMillis()
        val x = sticker.fillPoints.map { it.x }.average().toFloat()
        val y = sticker.fillPoints.map { it.y }.average().toFloat()
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moving the held sticker makes the delete area visible.
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, canvas.width / 2f, canvas.height / 2f, 0))
        assertEquals(View.VISIBLE, area.visibility)
        // A point 56 dp above the bottom lies over the delete area, which grows to 1.25 times its
        // size.
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, canvas.width / 2f, canvas.height - Screen.dp(56f).toFloat(), 0))
        assertEquals(1.25f, area.scaleX)
        // Letting go there removes the sticker.
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, canvas.width / 2f, canvas.height - Screen.dp(56f).toFloat(), 0))
        assertTrue(canvas.stickers.isEmpty())
        // A tap on the bare canvas asks for a new text.
        canvas.tapAt(10f, 10f)
        // The new text dialog starts with an empty field.
        assertEquals("", (shownDialog() as TextStickerDialog).findViewById<EditText>(R.id.text_sticker_text).text.toString())
    }

    /**
     * Native graphics, so sticker images decode and draw.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePickerAddsAPackStickerAndAnEmojiAndRefusesGifsPastTheLimit() {
        val server = StandIns.start()
        val canvas = openEditor()
        val picker = canvas.rootView.findViewById<SelectionStickerView>(R.id.editor_stickers_picker)
        canvas.rootView.click("Stickers")
        assertEquals(View.VISIBLE, picker.visibility)
        // The favourite sticker of the packs' keyboard goes on the story, at its pack's size, and among the recent ones.
        val grid = { picker.find<StickersView>()!!.find<StickersRecyclerView>() }
        // The grid is looked up afresh on each pass, because it is found only once the picker's
        // packs have loaded.
        StandIns.await { idleFor(50); picker.layOut(); grid()?.findViewHolderForAdapterPosition(1) != null }
        // The item at adapter position 1 is clicked.
        grid()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StandIns.await { idleFor(50); canvas.stickers.isNotEmpty() }
        assertTrue(canvas.stickers.single() is PackSticker)
        assertEquals(View.GONE, picker.visibility)
        // The server keeps a list of recent stickers for user 1, and that list now holds sticker
        // 2.
        StandIns.await { server.userList("editor_recent_stickers", 1) == listOf(2) }
        canvas.rootView.click("Stickers")
        // The picker's key with this emoji text adds an emoji sticker.
        picker.click("\uD83D\uDE00")
        StandIns.await { idleFor(50); canvas.stickers.size == 2 }
        assertEquals(StickerType.EMOJI, (canvas.stickers.last() as BitmapSticker).type)
        // The user's GIF is offered; this build has no GIF decoder (Fresco's is native), so it fails to load and says so.
        canvas.rootView.click("Stickers")
        // The user's GIF shows as a VKImageView in the picker.
        StandIns.await { idleFor(50); picker.find<VKImageView>() != null }
        picker.find<VKImageView>()!!.performClick()
        StandIns.await { idleFor(50); ShadowToast.getTextOfLatestToast() == "The sticker could not be loaded" }
        // After the failure the picker is closed.
        assertEquals(View.GONE, picker.visibility)
        // Past the limit of clickable stickers and GIFs, it is refused before it loads.
        canvas.rootView.click("Stickers")
        // Five question stickers reach the limit shared by clickable stickers and GIFs.
        repeat(5) { canvas.addSticker(StoryQuestionSticker(StoryQuestionInfo("?", "!", 600))) }
        picker.find<VKImageView>()!!.performClick()
        assertEquals("A story takes at most 5 such stickers", ShadowToast.getTextOfLatestToast())
        // Seven stickers: the pack sticker, the emoji and the five questions, with no GIF added.
        assertEquals(7, canvas.stickers.size)
        server.close()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBrushDrawsInThePickedWidthUndoTakesAStrokeAndCloseAsksBeforeDroppingADrawing() {
        val canvas = openEditor()
        val editor = canvas.context as Activity
        val drawing = canvas.rootView.findViewById<DrawingView>(R.id.editor_drawing)
        canvas.rootView.click("Draw")
        idleFor(500)
        // Draw hands touches to the drawing view and turns the sticker canvas off.
        assertTrue(drawing.isEnabled)
        assertFalse(canvas.isEnabled)
        // The widest brush, the last dot.
        val widths = canvas.rootView.findViewById<View>(R.id.editor_drawing_width)
        val time = SystemClock.uptimeMillis()
        // An up event at the width strip's right edge picks the widest brush.
        widths.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, widths.width - 1f, 10f, 0))
        // A straight stroke from x 100 to x 500 at height y, with all three events at the same
        // time.
        fun stroke(y: Float) {
            drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, y, 0))
            drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 500f, y, 0))
            drawing.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 500f, y, 0))
        }
        stroke(100f)
        stroke(400f)
        // Undo takes off the later stroke, the one at y 400.
        canvas.rootView.findViewById<View>(R.id.editor_drawing_undo).performClick()
        val image = Bitmap.createBitmap(drawing.width, drawing.height, Bitmap.Config.ARGB_8888)
        // Replays the drawing state onto a fresh bitmap of the view's size, so its pixels can be
        // read.
        DrawingCanvas(image).setDrawingState(drawing.drawingState)
        // Column 300 crosses the stroke that was kept, and its painted height is about dp(20),
        // within 2 pixels.
        assertEquals(Screen.dp(20).toFloat(), (0 until 300).count { image.getPixel(300, it) != 0 }.toFloat(), 2f)
        // Nothing is left where the undone stroke was.
        assertEquals(0, image.getPixel(300, 400))
        // Done turns drawing off again.
        canvas.rootView.findViewById<View>(R.id.editor_drawing_done).performClick()
        idleFor(500)
        assertFalse(drawing.isEnabled)
        // A story with a drawing asks before Close drops it.
        canvas.rootView.findViewById<View>(R.id.editor_close).performClick()
        val ask = shownDialog() as AlertDialog
        // The negative answer keeps the editor open.
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick()
        idleFor(0)
        assertFalse(editor.isFinishing)
        canvas.rootView.findViewById<View>(R.id.editor_close).performClick()
        (shownDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idleFor(0)
        // The positive answer drops the drawing and closes the editor.
        assertTrue(editor.isFinishing)
    }
}
