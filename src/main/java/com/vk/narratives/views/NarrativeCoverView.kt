package com.vk.narratives.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.narratives.Narrative
import com.vk.imageloader.view.VKImageView

/** A narrative's cover (or its first story's photo), ringed while some story of it is not seen. */
class NarrativeCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VKImageView(context, attrs) {
    /** When the ring shows. */
    enum class BorderType { BLUE_NO_BORDER_WHEN_SEEN }

    var borderType = BorderType.BLUE_NO_BORDER_WHEN_SEEN

    fun bind(narrative: Narrative) {
        load((narrative.cover ?: narrative.stories.firstOrNull()?.photo?.image)?.getImageByWidth(Screen.dp(96))?.url)
        setOverlayImage(if (narrative.isSeen()) null else GradientDrawable().apply {
            cornerRadius = Screen.dp(12).toFloat()
            setStroke(Screen.dp(2), ContextCompat.getColor(context, R.color.blue_500))
        })
    }
}
