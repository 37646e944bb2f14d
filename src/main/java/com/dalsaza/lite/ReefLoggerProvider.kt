/*
 * Creates a new VkReefLogger per call, passing in whether the build is a debug build.
 */
package com.dalsaza.lite

import app.core.util.build.BuildInfo
import com.vk.reef.VkReefLogger

object ReefLoggerProvider : () -> VkReefLogger {
    override fun invoke() = VkReefLogger(BuildInfo.isDebug())
}
