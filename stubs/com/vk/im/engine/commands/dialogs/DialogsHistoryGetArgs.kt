package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.models.Source
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.dialogs.DialogsFilter

/** What page of the chat list to get, and from where. */
class DialogsHistoryGetArgs(val since: Weight, val filter: DialogsFilter, val limit: Int, val source: Source, val awaitNetwork: Boolean, val changerTag: Any?)
