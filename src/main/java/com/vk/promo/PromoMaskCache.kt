package com.vk.promo

import android.graphics.Bitmap
import android.util.LruCache

/** The promo slides' mask pictures by page, at most maxSize of them. */
class PromoMaskCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize)
