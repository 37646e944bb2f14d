package com.vk.photoviewer

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/** The cubic Bézier easing curve through (0, 0), the two control points and (1, 1). */
class CubicBezierInterpolator(x1: Double, y1: Double, x2: Double, y2: Double) :
    TimeInterpolator by PathInterpolator(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat())
