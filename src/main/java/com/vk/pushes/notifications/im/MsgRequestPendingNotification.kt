package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.notifications.UrlNotification
import java.io.File

/** A message request push, which opens its chat by link. */
class MsgRequestPendingNotification(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
    UrlNotification(context, data, profile, group, logo)
