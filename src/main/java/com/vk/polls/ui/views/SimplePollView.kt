package com.vk.polls.ui.views

import android.content.Context

/** The poll view that stories show. */
class SimplePollView(context: Context) : AbstractPollView(context)
