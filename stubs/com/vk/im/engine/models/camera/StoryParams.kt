package com.vk.im.engine.models.camera

import java.io.File

/** Stand-in for the messenger module (not in this program): a story made in the camera, to send to chats: its file. */
class StoryParams(val file: File)
