package com.vk.im.engine.models.dialogs

import com.vk.im.engine.models.Member

/** Stand-in for the messenger module (not in this program): a chat's members. */
class DialogMembersList(members: List<Member>) : ArrayList<Member>(members)
