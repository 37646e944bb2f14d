package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.ProfilesInfo

/** A page of the chat list with the users it names. */
class DialogsHistoryExt(val history: DialogsHistory, val profiles: ProfilesInfo)
