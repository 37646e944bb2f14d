package libs.core.build.info

/** What kind of build this is: the store's, neither a standalone (site) nor a beta build. */
object BuildInfo {
    fun isStandaloneBuild() = false

    fun isBetaBuild() = false
}
