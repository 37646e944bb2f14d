package com.vk.dto.attachments

/** The places of attachments among others: heavier ones come later. */
object AttachmentWeights {
    const val PHOTO = 10
    const val VIDEO = 20
    const val VIDEO_SNIPPET = 25
    const val AUDIO = 30
    const val AUDIO_PLAYLIST = 40
    const val PODCAST = 50
    const val DOC_WITH_PREVIEW = 15
    const val DOC = 55
    const val POLL = 60
    const val NARRATIVE = 70
}
