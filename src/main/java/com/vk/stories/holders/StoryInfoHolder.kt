/*
 * Pairs a feed view type with an avatar flag. Instances come only from the companion factories,
 * since the constructor is private. currentExperimentInfo takes its type from the stories feed
 * feature toggle and always shows the avatar.
 */
package com.vk.stories.holders

import com.vk.core.extensions.toIntSafe
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

class StoryInfoHolder private constructor(val viewType: ViewType, val showAvatar: Boolean) {

    enum class ViewType {
        CIRCLE,
        PREVIEW,
        PREVIEW_AVATAR_SMALL,
        PREVIEW_AVATAR_BIG,
        PREVIEW_AVATAR_TALL,
        DISCOVER
    }

    companion object StoryInfoHolderFactory {
        /**
         * The toggle is read once, on first use. Values 1, 2 and 3 map to PREVIEW,
         * PREVIEW_AVATAR_SMALL and PREVIEW_AVATAR_BIG. Any other value, a missing value or a
         * disabled feature gives CIRCLE. Later toggle changes are not seen.
         */
        private val experimentViewType = lazy {
            if (FeatureManager.isEnabled(Features.Type.FEATURE_STORIES_FEED_TYPE)) {
                val value = FeatureManager
                    .getFeature(Features.Type.FEATURE_STORIES_FEED_TYPE)
                    ?.value

                when (value?.toIntSafe()) {
                    1 -> ViewType.PREVIEW
                    2 -> ViewType.PREVIEW_AVATAR_SMALL
                    3 -> ViewType.PREVIEW_AVATAR_BIG
                    else -> ViewType.CIRCLE
                }
            } else {
                ViewType.CIRCLE
            }
        }

        /**
         * The discover layout never shows the avatar.
         */
        fun discoverInfo(): StoryInfoHolder {
            return StoryInfoHolder(ViewType.DISCOVER, false)
        }

        fun circleInfo(showAvatar: Boolean): StoryInfoHolder {
            return StoryInfoHolder(ViewType.CIRCLE, showAvatar)
        }

        /**
         * The tall avatar layout always shows the avatar.
         */
        fun tallAvatarInfo() = StoryInfoHolder(ViewType.PREVIEW_AVATAR_TALL, true)

        fun currentExperimentInfo(): StoryInfoHolder {
            return StoryInfoHolder(experimentType, true)
        }

        private val experimentType get() = experimentViewType.value
    }
}
