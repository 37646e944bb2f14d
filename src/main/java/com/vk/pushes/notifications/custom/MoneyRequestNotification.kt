package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.notifications.UrlNotification
import java.io.File

/** A push of its type that opens its link. */
class MoneyRequestNotification(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
    UrlNotification(context, data, profile, group, logo)
