package com.dalsaza.lite

import android.app.Application
import com.vk.core.util.AppContextHolder

/** The app's Application: runs the start-up objects. */
class LiteApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
    }
}
