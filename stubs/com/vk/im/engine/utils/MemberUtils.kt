// Stand-in for the messenger module (not in this program): a user as a chat member.
package com.vk.im.engine.utils

import com.vk.im.engine.models.Member

fun userIdToMember(id: Int) = Member(id)
