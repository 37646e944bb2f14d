/*
 * Wraps each received tags result in a non-empty Optional, matching the type the error fallback
 * emits.
 */
package com.vk.profile.ui.photos

import com.vk.api.photos.PhotosGetNewTags
import com.vk.core.util.Optional
import io.reactivex.functions.Function

internal object OptionalTagMapper: Function<PhotosGetNewTags.Result, Optional<PhotosGetNewTags.Result>> {
    override fun apply(t: PhotosGetNewTags.Result) = Optional.of(t)
}
