package com.vk.navigation

/** An activity that hands each result it gets to the registered resulters. */
interface ResulterProvider {
    fun addResulter(resulter: ActivityResulter)
    fun removeResulter(resulter: ActivityResulter)
}
