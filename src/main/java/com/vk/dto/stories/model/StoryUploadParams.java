package com.vk.dto.stories.model;

import java.io.Serializable;

/** The upload settings of one story. */
public class StoryUploadParams implements Serializable {
}
