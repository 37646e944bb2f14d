/*
 * Draws a white rounded-rectangle story sticker for a music track, with a wave animation or static
 * music icon on the left, title, artist and an optional explicit badge on one line, and the album
 * on a line below. The init block builds the paints and drawables and fixes the baselines from the
 * constant height, then calls updateLayout. updateLayout measures and ellipsizes the strings, sets
 * the variable width and places the artist and badge, and drawContent reads only those stored
 * results. setMusicInfo reruns the layout, setStickerAlpha pushes one alpha into every paint and
 * drawable, and the lifecycle calls are forwarded to the optional Lottie animation.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextUtils.TruncateAt.END
import androidx.appcompat.content.res.AppCompatResources
import com.vk.attachpicker.stickers.AnimateSticker
import com.vk.attachpicker.stickers.ISticker
import com.vk.attachpicker.stickers.text.MakerOfClickableStickers
import com.vk.core.ui.Font
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.dto.stories.model.clickable.ClickableMusic
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.stories.model.clickable.ClickableSticker
import com.vk.stories.StoriesController
import com.vk.stories.clickable.models.StoryMusicInfo
import com.vk.stories.clickable.stickers.lottie.LottieAnimation
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class StoryMusicSticker(private var musicInfo: StoryMusicInfo) : AnimateSticker(),
    MakerOfClickableStickers {
    /**
     * The new sticker receives the same StoryMusicInfo object and builds its own paints and layout
     * from it in init.
     */
    constructor(from: StoryMusicSticker) : this(from.musicInfo) {}

    /**
     * These hold the ellipsized display strings written by updateLayout, not the raw track fields.
     */
    private var title: String
    private var artist: String
    private var album: String

    /**
     * Both are fixed in init from the constant height. With a 54dp height, the title baseline is
     * 27 - 3 = 24dp and the album baseline is 27 + 3 + 12 = 42dp.
     */
    private val titleBaseline: Float
    private val albumBaseline: Float

    /**
     * Centres the 24dp icon vertically and uses the same offset horizontally: (54 - 24) / 2 =
     * 15dp.
     */
    private val iconInset: Int

    private val height: Float
    /**
     * Only the width changes with the text. updateLayout sets it, and the height stays baseHeight.
     */
    private var width: Float

    private var artistX = 0f
    private var explicitX = 0f

    private var currentAlpha: Int

    override fun getOriginalWidth(): Float = width

    override fun getOriginalHeight(): Float = height

    /**
     * Any controller result other than false counts as animated. This is checked again on every
     * call, so it can differ from the value used when waveAnimation was created.
     */
    override fun isAnimated(): Boolean = StoriesController.isStickerAnimationEnabled() != false

    private val musicIconDrawable: Drawable
    private val explicitDrawable: Drawable
    /**
     * This is null when animation was disabled at construction, so every use goes through a
     * null-safe call.
     */
    private val waveAnimation: LottieAnimation?

    private val backgroundPaint: Paint

    private val borderPaint: Paint
    private val captionPaint: TextPaint
    private val titlePaint: TextPaint
    private val artistPaint: TextPaint
    private val albumPaint: TextPaint

    init {
        // Must be assigned first, because getOriginalHeight() below returns this field.
        height = baseHeight
        val originalHeight = getOriginalHeight().toDouble()
        val iconSize = (iconSize.toDouble())
        iconInset = ((originalHeight - (iconSize)) * .5).roundToInt()

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = AppContextHolder.context.getColorCompat(R.color.white_24)
            style = Paint.Style.STROKE
            strokeWidth = Screen.dp(1).toFloat()
        }

        captionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = borderPaint.color
            this.textSize = (Screen.dp(7)).toFloat()
            this.typeface = Font.textTypeface()
        }

        titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.BLACK
            this.typeface = Font.textTypeface()
            this.textSize = Screen.dp(14).toFloat()
        }

        artistPaint = TextPaint(titlePaint).apply {
            // 127.5 truncates to 127, which is half opacity relative to the title paint it copies.
            alpha = 127.5f.toInt()
        }

        albumPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = AppContextHolder.context.getColorCompat(R.color.vk_icon_secondary)
            this.textSize = (Screen.dp(12)).toFloat()
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
        }


        // The !! throws if the resource cannot be loaded, so construction fails instead of drawing
        // without an icon.
        musicIconDrawable =
            AppCompatResources.getDrawable(AppContextHolder.context, R.drawable.music_stories_icon)!!
        explicitDrawable =
            AppCompatResources.getDrawable(AppContextHolder.context, R.drawable.ic_explicit_11)!!
        waveAnimation =
            if (isAnimated()) {
                LottieAnimation.create(
                    AppContextHolder.context, "waves.json", 1, iconSize.toInt(), iconSize.toInt(), 2f
                )
            } else {
                null
            }

        titleBaseline = (getOriginalHeight() * .5f
                - Screen.dp(3))

        albumBaseline = (getOriginalHeight() * .5f + Screen.dp(3) + albumPaint.textSize)

        width = getOriginalWidth()
        title = musicInfo.musicTrack.title.orEmpty()
        artist = musicInfo.musicTrack.artist.orEmpty()

        album = musicInfo.musicTrack.album?.title.orEmpty()

        currentAlpha = super.getStickerAlpha()

        val bitmapSize = Screen.dp(96)
        musicIconDrawable.setBounds(0, 0, bitmapSize, bitmapSize)

        // This sets the explicit badge's vertical bounds once, with the top one dp above the point
        // explicitIconSize above the title baseline. updateLayout later changes only the
        // horizontal bounds.
        val y = titleBaseline - explicitIconSize + Screen.dp(1).toFloat()
        explicitDrawable.setBounds(
            0, y.roundToInt(), explicitIconSize.roundToInt(), (y + explicitIconSize * 4).roundToInt()
        )

        // Runs last because it needs the paints created above.
        updateLayout(musicInfo)
    }

    public override fun copy(to: ISticker?): ISticker {
        // When `to` is null, a fresh copy is built. A non-null `to` that is not a
        // StoryMusicSticker makes the cast throw. super.copy then transfers the base sticker
        // state.
        val copy = (to ?: StoryMusicSticker(this)) as StoryMusicSticker
        super.copy(copy)
        return copy
    }

    /**
     * The text area is the larger of the first line (title + gap + artist + badge) and the album
     * width plus a gap, capped at 296 - 54 - 8 = 234dp. For example, a 100dp title, a 60dp artist
     * and an 80dp album with no badge give max(168, 84) = 168, so width = 54 + 168 + 8 = 230dp.
     */
    private fun updateLayout(musicInfo: StoryMusicInfo) {
        val title = musicInfo.musicTrack.title.orEmpty()
        val artist = musicInfo.musicTrack.artist.orEmpty()
        val album = musicInfo.musicTrack.album?.title.orEmpty()
        val isExplicit = musicInfo.musicTrack.isExplicit
        val titleWidth = titlePaint.measureText(title)

        val artistWidth = (if (artist.isEmpty()) 0f else smallGap + artistPaint.measureText(artist))

        val explicitWidth = if (isExplicit) explicitIconSize else 0f

        val textWidth =
            min(max(titleWidth + smallGap + artistWidth + explicitWidth, albumPaint.measureText(album) + smallGap), maxWidth - textStartX - endPadding)

        // Update layout
        width = textStartX + textWidth + endPadding
        var xOffset = textStartX

        // Space left for text before the badge. The title is ellipsized to fit it.
        val explicitXOffset = textWidth - explicitWidth

        this.title = TextUtils.ellipsize(title, titlePaint, explicitXOffset, END).toString()

        val widthOfTitle: Float = titlePaint.measureText(this.title)
        xOffset += widthOfTitle

        var widthOfArtist = 0f

        // Artist (if has)
        if (artist.isNotEmpty()) {
            artistX = xOffset + smallGap
            // The artist gets whatever the ellipsized title leaves of that space, so with a long
            // title it can shrink to an empty string.
            this.artist = TextUtils.ellipsize(artist, artistPaint, explicitXOffset - titlePaint.measureText(this.title), END).toString()
            widthOfArtist = artistPaint.measureText(this.artist)
        } else {
            this.artist = ""
        }

        // Explicit (if has)
        if (isExplicit) {
            // The badge goes after the title, then after a gap plus the artist width when the raw
            // artist is non-empty, then one more gap.
            explicitX = xOffset + (if (artist.isNotEmpty()) smallGap + widthOfArtist else 0f) + smallGap
            explicitDrawable.setBounds(
                explicitX.roundToInt(),
                explicitDrawable.bounds.top,
                (explicitX + explicitIconSize * 4).roundToInt(),
                explicitDrawable.bounds.bottom
            )
        }

        // The album uses the whole text width, because it has its own line below.
        this.album = TextUtils.ellipsize(album, albumPaint, textWidth.toFloat(), END).toString()
    }

    override fun getStickerAlpha(): Int = currentAlpha

    /**
     * The artist stays at half the given alpha, so a value of 200 gives the artist 100.
     */
    override fun setStickerAlpha(value: Int) {
        currentAlpha = value
        borderPaint.alpha = value
        captionPaint.alpha = value
        titlePaint.alpha = value
        artistPaint.alpha = (0.5f * value).toInt()
        albumPaint.alpha = value
        backgroundPaint.alpha = value
        musicIconDrawable.alpha = value
        explicitDrawable.alpha = value
        waveAnimation?.setAlpha(value)
    }

    /**
     * The drawing order is background, icon, title, artist, badge, then album, each at a position
     * precomputed by init or updateLayout.
     */
    public override fun drawContent(canvas: Canvas) {
        canvas.drawRoundRect(
            0f,
            0f,
            width,
            getOriginalHeight(),
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )

        // Icon
        var cnt = canvas.save()
        canvas.translate(iconInset.toFloat(), iconInset.toFloat())
        // If animation is turned off after construction, the static icon is drawn even though an
        // animation exists.
        if (isAnimated() && waveAnimation != null) {
            // The scale maps the animation's own pixel size onto iconSize. This branch runs only
            // when the animation exists; otherwise the static icon is drawn.
            canvas.scale(iconSize / (waveAnimation?.width ?: 1), iconSize / (waveAnimation?.height ?: 1))
            waveAnimation?.draw(canvas)
        } else {
            canvas.scale(
                iconSize / musicIconDrawable.intrinsicWidth,
                iconSize / musicIconDrawable.intrinsicHeight,
                musicIconDrawable.bounds.left.toFloat(),
                musicIconDrawable.bounds.top.toFloat()
            )
            musicIconDrawable.draw(canvas)
        }
        // Restores the canvas so the icon's translate and scale do not shift the text drawn next.
        canvas.restoreToCount(cnt)

        canvas.drawText(title, textStartX.toFloat(), titleBaseline, titlePaint)

        if (artist.isNotEmpty()) {
            canvas.drawText(artist, artistX, titleBaseline, artistPaint)
        }

        // Reads the flag from musicInfo. setMusicInfo updates it together with the badge's layout,
        // so the two stay in step.
        if (musicInfo.musicTrack.isExplicit) {
            cnt = canvas.save()
            canvas.scale(
                explicitIconSize / explicitDrawable.intrinsicWidth,
                explicitIconSize / explicitDrawable.intrinsicHeight,
                explicitDrawable.bounds.left.toFloat(),
                explicitDrawable.bounds.top.toFloat()
            )
            explicitDrawable.draw(canvas)
            canvas.restoreToCount(cnt)
        }

        canvas.drawText(album, textStartX.toFloat(), albumBaseline, albumPaint)
    }

    /**
     * Together with getMaxScaleLimit, this keeps user scaling between 0.25x and 4x.
     */
    override fun getMinScaleLimit(): Float {
        return minScale
    }

    override fun getMaxScaleLimit(): Float {
        return maxScale
    }

    /**
     * Reruns the layout, so the sticker's width can change after a track change.
     */
    public fun setMusicInfo(musicInfo: StoryMusicInfo) {
        this.musicInfo = musicInfo
        updateLayout(musicInfo)
    }

    /**
     * The sticker's fill points are rounded to integer points, and exactly one clickable music
     * region is returned, carrying the track and its start time.
     */
    override fun getClickableStickers(): List<ClickableSticker> {
        val fillPoints: Array<PointF> = getFillPoints()
        val points = ArrayList<ClickablePoint>(fillPoints.size)
        for (point in fillPoints) {
            points.add(ClickablePoint(point.x.roundToInt(), point.y.roundToInt()))
        }
        val clickableMusic =
            ClickableMusic(musicInfo.musicTrack, null, musicInfo.startMs, points)
        return listOf(clickableMusic)
    }

    fun getMusicInfo(): StoryMusicInfo {
        return musicInfo
    }

    /**
     * startAnimation, stopAnimation and resetAnimation do nothing when no animation was created.
     */
    public fun startAnimation() {
        waveAnimation?.start()
    }

    public fun stopAnimation() {
        waveAnimation?.stop()
    }

    public fun resetAnimation() {
        waveAnimation?.reset()
    }

    /**
     * Reports zero frames when the sticker is static.
     */
    public override fun getFrameCount(): Int {
        return if (waveAnimation == null) {
            0
        } else {
            waveAnimation.getFrameCount()
        }
    }

    public override fun onPause(): Unit {
        super.onPause()
        waveAnimation?.pause()
    }

    public override fun onResume(): Unit {
        super.onResume()
        waveAnimation?.resume()
    }

    /**
     * The base timestamp is updated first, then the same value is passed to the animation.
     */
    public override fun setTimestampMsValue(value: Int) {
        super.setTimestampMsValue(value)
        waveAnimation?.setTimestampMs(value)
    }

    companion object {
        /**
         * Each size is converted from dp once, when the companion object is initialised.
         */
        private val endPadding = Screen.dp(8).toFloat()
        private val smallGap = Screen.dp(4).toFloat()
        private val textStartX = Screen.dp(54).toFloat()
        private val maxWidth = Screen.dp(296).toFloat()
        private val baseHeight = Screen.dp(54).toFloat()
        private val iconSize = Screen.dp(24).toFloat()
        private val explicitIconSize = Screen.dp(11).toFloat()
        private val cornerRadius = Screen.dp(8).toFloat()
        private const val maxScale = 4.0f
        private const val minScale = 0.25f
    }
}
