package app.core.util.build

import android.content.pm.ApplicationInfo
import com.vk.bridges.AuthBridge
import com.vk.core.util.AppContextHolder

/** The kind of build that runs: debuggable builds are debug builds, the others release builds. */
object BuildInfo {
    @JvmStatic
    fun isDebug() = AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun isRelease() = !isDebug()

    /** This app is built as debug or release alone: no beta or development builds. */
    @JvmStatic
    fun isBeta() = false

    @JvmStatic
    fun isDevelopment() = false

    /** Whether the account's music may play in the background only for its limited minutes. */
    @JvmStatic
    fun isBackgroundTimeLimited() = !AuthBridge.getInstance().account().isBackgroundPlaybackUnlimited()
}
