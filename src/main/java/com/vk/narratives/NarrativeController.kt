package com.vk.narratives

import com.vk.dto.narratives.Narrative

object NarrativeController {
    /** The narrative as the API names it in attachments: narrative{owner}_{id}. */
    fun toAttachmentString(narrative: Narrative) = "narrative${narrative.getOwnerId()}_${narrative.id}"
}
