/*
 * Shows one onboarding promo slide as a fragment with an image and a caption. onCreateView
 * inflates and binds the views, limits their width on tablets and keeps the image scale type in
 * step with its size. onViewCreated then builds the image URL from the slide and the display
 * height, and loads the bitmap from cache or in the background. promoSlide must be assigned before
 * onViewCreated. The pending load is held in disposable so onDestroyView can cancel it.
 */
package com.dalsaza.lite.actionlinks.views.fragments.onboard

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.vk.api.video.VideoGetActionButtonsOnboarding
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.extensions.setOnSizeChangeListener
import com.vk.extensions.setSize
import com.vk.imageloader.VKImageLoader
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("ViewConstructor")
class OnboardPageView : Fragment() {
    lateinit var contentView: ViewGroup
    lateinit var imageView: ImageView
    private var disposable: Disposable? = null
    lateinit var promoSlide: VideoGetActionButtonsOnboarding.PromoSlide
    lateinit var textView: TextView

    fun setOnCompleted(action: () -> Unit) {
        // Nothing to do on completion.
    }



    // Wide images outside a ConstraintLayout are centered, otherwise anchored to the end.
    private fun chooseScaleType(image: ImageView): ImageView.ScaleType {
        // Example: a 300x200 image in a FrameLayout gets FIT_CENTER, a 200x300 one gets FIT_END,
        // and any size inside a ConstraintLayout gets FIT_END; before measurement both sides are
        // 0, which also yields FIT_END until the size listener runs.
        return if (image.measuredWidth <= image.measuredHeight || image.parent is ConstraintLayout) ImageView.ScaleType.FIT_END else ImageView.ScaleType.FIT_CENTER
    }

    fun loadImage(url: String) {
        // A cache hit is applied synchronously and leaves no disposable to cancel.
        val bmp = VKImageLoader.getCachedBitmap(url)
        if (bmp == null) {
            // Fetched on the io scheduler and delivered on the main thread, so imageView is
            // touched only there; success and error both clear the stored handle.
            disposable = VKImageLoader.getBitmap(Uri.parse(url)).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({ bmp ->
                setDisposable(null)
                imageView.setImageBitmap(bmp)
                imageView.scaleType = chooseScaleType(
                    imageView
                )
            }, { setDisposable(null) })
        } else {
            imageView.setImageBitmap(bmp)
            imageView.scaleType =
                chooseScaleType(
                    imageView
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val _promoSlide =
            inflater.inflate(R.layout.actionlinks_onboard_page, container, false) as ViewGroup
        contentView = _promoSlide
        imageView = contentView.findViewById<ImageView>(R.id.actionlinks_onboard_image)!!
        textView = contentView.findViewById(R.id.actionlinks_onboard_text)
        _promoSlide.findViewById<ViewGroup>(R.id.actionlinks_onboard_slide)
        // Re-runs chooseScaleType whenever the image's measured size changes, since the first
        // choice may have used sizes from before layout.
        imageView.setOnSizeChangeListener { _, _, _ ->
            imageView.scaleType = chooseScaleType(imageView)
        }
        val context = requireContext()
        // On tablets, image and text are set to 360 dp wide and keep their current layout heights.
        if (Screen.isTablet(context))  {
            imageView.setSize(Screen.dpToPx(360.0f), imageView.layoutParams.height)
            textView.setSize(Screen.dpToPx(360.0f), textView.layoutParams.height)
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels an in-flight image load so its callback cannot reach imageView after the view is
        // gone.
        disposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val displayMetrics = DisplayMetrics()
        val activity = context?.toActivity()
        // If context is null or yields no activity, displayMetrics is never filled and
        // heightPixels keeps its default of 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val imageSize = VideoGetActionButtonsOnboarding.PromoSlide.Companion
        // The URL comes from the slide's image URL and the display height, passed through
        // PromoSlide's configure and build.
        loadImage(imageSize.configure(promoSlide.getImageUrl(), height).build())
        textView.text = promoSlide.getText()
    }

    /**
     * Called by the load callbacks to drop the handle once the request has finished.
     */
    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }
}
