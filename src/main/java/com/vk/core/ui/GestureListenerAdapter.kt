package com.vk.core.ui

import android.view.GestureDetector

/** A gesture listener that takes no gesture until a subclass overrides one. */
open class GestureListenerAdapter : GestureDetector.SimpleOnGestureListener()
