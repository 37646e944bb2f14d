/*
 * Zips an albums result with an optional tags result into a pair, turning an empty tags Optional
 * into a null second value.
 */
package com.vk.profile.ui.photos

import com.vk.api.photos.PhotosGetAlbums
import com.vk.api.photos.PhotosGetNewTags
import com.vk.core.util.Optional
import io.reactivex.functions.BiFunction
import kotlin.Pair

internal object AlbumsAndTagsCombiner:
    BiFunction<PhotosGetAlbums.Result, Optional<PhotosGetNewTags.Result>,
        Pair<PhotosGetAlbums.Result, PhotosGetNewTags.Result?>> {
    override fun apply(t1: PhotosGetAlbums.Result, t2: Optional<PhotosGetNewTags.Result>) =
        t1 to t2.orNull()

}
