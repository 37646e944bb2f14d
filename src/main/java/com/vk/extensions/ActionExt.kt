package com.vk.extensions

import android.content.Context
import com.vk.common.links.LinkProcessor
import com.vk.dto.common.actions.ActionOpenUrl

/** Opens the action's link; ref: where it was met. */
fun ActionOpenUrl.perform(context: Context, ref: String? = null) = LinkProcessor.open(context, url)
