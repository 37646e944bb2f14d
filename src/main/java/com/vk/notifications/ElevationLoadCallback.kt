/*
 * Gives an image view a 4dp elevation while its image loads and resets it to zero once loading
 * finishes.
 */
package com.vk.notifications

import com.vk.core.util.Screen
import com.vk.imageloader.OnLoadCallback
import com.vk.imageloader.view.VKImageView

class ElevationLoadCallback(private val view: VKImageView) : OnLoadCallback {
  override fun onLoaded() {
    view.elevation = 0f
  }

  override fun onProgress(current: Int, total: Int) {
    view.elevation = Screen.dp(4f).toFloat()
  }
}
