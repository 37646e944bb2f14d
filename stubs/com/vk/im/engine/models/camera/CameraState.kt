package com.vk.im.engine.models.camera

/** Stand-in for the messenger module (not in this program): what the chat's camera last sent. */
enum class CameraState { STORY, PHOTO, VIDEO }
