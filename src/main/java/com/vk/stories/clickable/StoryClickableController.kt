package com.vk.stories.clickable

import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.core.ui.Font
import com.vk.core.util.ResUtils
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StickerType
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.user.UserProfile
import com.vk.cameraui.CameraEditorScreen
import com.vk.stories.analytics.StoryViewAnalyticsParams
import android.content.Context
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.clickable.models.StoryHashtagSearchItem
import com.vk.stories.clickable.models.StoryHashtagSearchResult
import com.vk.stories.clickable.models.StoryHashtagTypeStyle
import io.reactivex.Observable
import org.json.JSONObject

/** What the clickable stickers share: the hashtag sticker's looks and sizes, and its suggestions. */
object StoryClickableController {
    /** The looks a hashtag sticker cycles through. */
    val hashtagParams: Array<StoryHashtagTypeStyle> by lazy {
        val white = ResUtils.color(R.color.white)
        val blue = ResUtils.color(R.color.story_hashtag_blue)
        arrayOf(
            StoryHashtagTypeStyle("white", R.string.story_hashtag_style_white, R.drawable.story_hashtag_plate_white, blue, null, ResUtils.color(R.color.story_hashtag_hint_on_white), R.string.story_hashtag_hint, Font.textTypeface()),
            StoryHashtagTypeStyle("blue", R.string.story_hashtag_style_blue, R.drawable.story_hashtag_plate_blue, white, null, ResUtils.color(R.color.story_hashtag_hint_on_blue), R.string.story_hashtag_hint, Font.textTypeface()),
            StoryHashtagTypeStyle("gradient", R.string.story_hashtag_style_gradient, R.drawable.story_hashtag_plate_white, blue,
                StoryHashtagTypeStyle.Gradient(intArrayOf(blue, ResUtils.color(R.color.story_hashtag_violet)), null),
                ResUtils.color(R.color.story_hashtag_hint_on_white), R.string.story_hashtag_hint, Font.textTypeface())
        )
    }

    /** The looks a mention sticker cycles through: the hashtag's, with the mention's hint. */
    val mentionTypes: Array<StoryHashtagTypeStyle> by lazy {
        hashtagParams.map { it.copy(hintTextId = R.string.story_mention_hint) }.toTypedArray()
    }

    /** The mention field's text sizes, in pixels: it starts at the largest and shrinks to fit the width. */
    val minTextSize: Int get() = Screen.sp(16).toInt()

    val maxTextSize: Int get() = Screen.sp(32).toInt()

    val maxTextWidth: Int get() = maxStickerWidth()

    /** The hashtag field's text size at its start, in pixels; it shrinks by the step as the text grows. */
    val textSize: Int get() = Screen.sp(32).toInt()

    val textSizeStep: Int get() = Screen.dp(2)

    /** A hashtag sticker's widest, in pixels. */
    /** Opens the camera to answer a question to the story: its editor starts with the question's sticker (the asker, an answer to write). */
    @JvmStatic
    fun openQuestion(context: Context, ref: String?, storyEntry: StoryEntry, question: StoryQuestionEntry, params: StoryViewAnalyticsParams?) {
        val author = question.profile?.let { owner -> UserProfile().apply { uid = owner.uid; fullName = owner.name; photo = owner.avatar } }
        CameraEditorScreen.Builder().setQuestion(question.text.orEmpty(), author).withRef(ref).open(context)
    }

    fun maxStickerWidth(): Int = Screen.getWidth() - 2 * Screen.dp(32)

    /** How many stickers of a kind a story takes: GIFs, or the clickable ones. */
    @JvmStatic
    fun getMaxCount(type: StickerType): Int = if (type == StickerType.GIF) MAX_GIFS else MAX_CLICKABLE

    /** How many clickable stickers a story of this kind takes. */
    @JvmStatic
    fun getMaxCount(type: BaseCameraEditorContract.ContentType): Int = MAX_CLICKABLE

    private const val MAX_GIFS = 5
    private const val MAX_CLICKABLE = 10

    /** The hashtags that start with the typed text (search.getHashtags). */
    fun searchHashtags(query: String): Observable<StoryHashtagSearchResult> =
        object : ApiRequest<StoryHashtagSearchResult>("search.getHashtags") {
            init {
                addParam("q", query.removePrefix("#"))
                addParam("count", 10)
            }

            override fun parse(json: JSONObject): StoryHashtagSearchResult {
                val items = json.getJSONObject("response").getJSONArray("items")
                return StoryHashtagSearchResult((0 until items.length()).map { StoryHashtagSearchItem(items.getString(it)) })
            }
        }.toObservable()
}
