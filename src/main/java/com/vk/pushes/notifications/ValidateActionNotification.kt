package com.vk.pushes.notifications

import android.content.Context
import android.graphics.Bitmap
import java.io.File

/** A push asking to confirm an action, which its link opens. */
class ValidateActionNotification(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
    UrlNotification(context, data, profile, group, logo)
