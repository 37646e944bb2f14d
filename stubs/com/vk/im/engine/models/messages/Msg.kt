package com.vk.im.engine.models.messages

/** Stand-in for the messenger module (not in this program): a message of a chat. */
interface Msg
