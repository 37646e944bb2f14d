package com.vk.profile.ui.community

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stories.view.StoryCircleImageView

/**
 * A community's round photo: its stories ring in the primary colour while a story is new, in the
 * viewed colour once all are seen; a verified community's mark at its corner (the light or the
 * dark theme's).
 */
class CommunityBorderedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StoryCircleImageView(context, attrs) {
    @ColorInt
    var primaryColor = ContextCompat.getColor(context, R.color.accent)
        set(value) {
            field = value
            invalidate()
        }
    @ColorInt
    var wasViewedColor = ContextCompat.getColor(context, R.color.grey_600)
    @DrawableRes
    private var verifyIcon = 0
    @DrawableRes
    private var verifyIconDark = 0
    private var container: StoriesContainer? = null
    var isVerified = false
        set(value) {
            field = value
            invalidate()
        }

    /** The marks of a verified community: in the light theme and in the dark one. */
    fun setVerifyIcons(@DrawableRes icon: Int, @DrawableRes darkIcon: Int) {
        verifyIcon = icon
        verifyIconDark = darkIcon
    }

    override fun setStoryContainer(container: StoriesContainer?) {
        this.container = container
        super.setStoryContainer(container)
    }

    fun resetStoryContainer() = setStoryContainer(null)

    override fun onDraw(canvas: Canvas) {
        ring.color = if (container?.hasNewStories() == true) primaryColor else wasViewedColor
        super.onDraw(canvas)
        val res = if (VKThemeHelper.isDarkTheme()) verifyIconDark else verifyIcon
        if (isVerified && res != 0) {
            val icon = ContextCompat.getDrawable(context, res) ?: return
            val size = width / 4
            icon.setBounds(width - size, height - size, width, height)
            icon.draw(canvas)
        }
    }
}
