package com.vk.core.widget

import android.content.res.Configuration

/** Hears an activity's lifecycle through its LifecycleHandler. */
open class LifecycleListener {
    open fun onConfigurationChanged(newConfiguration: Configuration) {}
}
