package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.Animatable
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.vk.imageloader.OnLoadCallback

/**
 * Loads an image by its address through Fresco's pipeline; a drawable factory set before load
 * turns the decoded image into the drawable shown.
 */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GenericVKImageView(context, attrs, defStyleAttr) {
    private var drawableFactory: DrawableFactory? = null
    private var postprocessor: Postprocessor? = null
    private var onLoadCallback: OnLoadCallback? = null
    private var fixedWidth = 0
    private var fixedHeight = 0

    /** Told how the next loads end. */
    fun setOnLoadCallback(callback: OnLoadCallback?) {
        onLoadCallback = callback
    }

    fun setDrawableFactory(factory: DrawableFactory?) {
        drawableFactory = factory
    }

    /** Shown while the image loads. */
    fun setPlaceholderImage(drawable: android.graphics.drawable.Drawable?) = hierarchy.setPlaceholderImage(drawable)

    fun setPlaceholderImage(@androidx.annotation.DrawableRes drawable: Int) = hierarchy.setPlaceholderImage(drawable)

    /** Shown in this colour while the image loads (0: nothing). */
    fun setPlaceholderColor(color: Int) = hierarchy.setPlaceholderImage(android.graphics.drawable.ColorDrawable(color))

    /** Shows a drawable of the app's own. */
    fun loadResource(@androidx.annotation.DrawableRes resource: Int) = load("res:///$resource")

    /** Processes the bitmaps of the next loads. */
    fun setPostprocessor(postprocessor: Postprocessor?) {
        this.postprocessor = postprocessor
    }

    /** Whether an image (not the placeholder) shows. */
    fun hasImage() = hierarchy.hasImage()

    open fun load(url: String?) {
        val postprocessor = postprocessor
        controller = Fresco.newDraweeControllerBuilder()
            .apply {
                if (postprocessor != null && url != null) setImageRequest(ImageRequestBuilder.newBuilderWithSource(android.net.Uri.parse(url)).setPostprocessor(postprocessor).build())
                else setUri(url)
            }
            .apply { drawableFactory?.let { setCustomDrawableFactory(it) } }
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    onLoadCallback?.onSuccess(imageInfo?.width ?: 0, imageInfo?.height ?: 0)
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    onLoadCallback?.onFailure()
                }
            })
            .setOldController(controller)
            .build()
    }

    /** Measures the view at this size, whatever its layout asks. */
    @JvmOverloads
    fun setFixedSize(width: Int, height: Int = width) {
        fixedWidth = width
        fixedHeight = height
        requestLayout()
    }

    fun setActualScaleType(scaleType: ScalingUtils.ScaleType) {
        hierarchy.actualImageScaleType = scaleType
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (fixedWidth > 0) setMeasuredDimension(fixedWidth + paddingLeft + paddingRight, fixedHeight + paddingTop + paddingBottom)
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
