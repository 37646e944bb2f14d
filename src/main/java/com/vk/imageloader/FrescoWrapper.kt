package com.vk.imageloader

import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder

/** Fresco as the app set it up at start. */
object FrescoWrapper {
    /** Gives a new controller builder of the app's pipeline at each get. */
    @JvmStatic
    fun getControllerBuilderSupplier(): Supplier<PipelineDraweeControllerBuilder> = Supplier { Fresco.newDraweeControllerBuilder() }
}
