package com.vk.imageloader.processors

import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.vk.core.util.AppContextHolder

/** Blurs a preview by blurRadius; size is the width the previews are asked for in. */
class StoryPreviewPostProcessor(blurRadius: Int, size: Int) : BlurPostProcessor(blurRadius, AppContextHolder.context)
