package com.vk.stories.clickable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalsaza.lite.R

/** The warning under a sticker's field that the stories are not seen by all, with its settings button. */
class PrivacyHintView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.story_privacy_hint, this, true)
    }

    fun setSetupButtonClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.privacy_hint_setup).setOnClickListener(listener)
    }
}
