package com.vk.core.ui.themes

/** A screen or dialog that takes its colours from the app's theme (VKThemeHelper). */
interface Themable
