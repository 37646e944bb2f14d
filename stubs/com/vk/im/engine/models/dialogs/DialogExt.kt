package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.ProfilesSimpleInfo

/** Stand-in for the messenger module (not in this program): a chat with the users it names. */
class DialogExt(val dialog: Dialog, val profiles: ProfilesSimpleInfo)
