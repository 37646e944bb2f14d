package com.vk.stories.clickable

import android.graphics.RectF

/** Where a span of a laid-out text stands on one line, with the span and its text. */
class SpanRectF<T>(val span: T, val rect: RectF, val text: String)
