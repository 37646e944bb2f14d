package com.dalsaza.lite.im

import com.vk.im.engine.ImEngine

/** Stand-in for the app's hold on the messenger engine: the engine stand-in's one instance. */
object ImEngineProvider {
    @JvmStatic
    fun getEngine(): ImEngine = ImEngine.impl
}
