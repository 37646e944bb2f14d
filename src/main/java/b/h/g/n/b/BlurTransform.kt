package b.h.g.n.b

import android.graphics.Bitmap
import android.graphics.Canvas
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.vk.core.util.AppContextHolder

/** Blurs an image by radius (pixels, at most the blur's 25) and lays the colour over it. */
class BlurTransform(radius: Int, private val overlayColor: Int) : BlurPostProcessor(radius.coerceIn(1, 25), AppContextHolder.context) {
    override fun process(bitmap: Bitmap) {
        super.process(bitmap)
        Canvas(bitmap).drawColor(overlayColor)
    }
}
