package com.vk.dto.stories.model.clickable;

import java.io.Serializable;

/** One tappable zone of a published story (a mention, hashtag, place, question ...). */
public abstract class ClickableSticker implements Serializable {
}
