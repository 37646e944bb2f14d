package com.vk.dto.stories.model;

import java.io.Serializable;

/** The upload settings shared by the stories sent together (who they go to). */
public class CommonUploadParams implements Serializable {
}
