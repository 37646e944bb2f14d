package com.vk.libvideo.autoplay

import com.vk.dto.common.VideoFile

/**
 * The autoplay of one video in lists (a plain stand-in for the video player, which is not
 * rebuilt here): it keeps the video that it would play.
 */
class AutoPlay(val video: VideoFile)
