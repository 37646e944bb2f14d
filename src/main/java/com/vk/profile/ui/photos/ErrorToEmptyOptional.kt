/*
 * Replaces any error from the tags request with an empty Optional, so the tags stream ends
 * normally.
 */
package com.vk.profile.ui.photos

import com.vk.api.photos.PhotosGetNewTags
import com.vk.core.util.Optional
import io.reactivex.functions.Function

internal object ErrorToEmptyOptional : Function<Throwable, Optional<PhotosGetNewTags.Result>> {
    override fun apply(t: Throwable) = Optional.empty<PhotosGetNewTags.Result>()
}
