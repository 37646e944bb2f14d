package com.dalsaza.lite

/** Told how far a long task has come, in percent. */
interface ProgressCallback {
    fun onProgress(percent: Int)
}
