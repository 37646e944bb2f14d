/*
 * Local gallery provider that passes the fixed value 222 to its parent; @Keep preserves it through
 * code shrinking.
 */
package com.vk.photogallery;

import androidx.annotation.Keep;

@Keep
public final class LocalPhotoGalleryProvider extends LocalGalleryProvider {

    public LocalPhotoGalleryProvider() {
        super(222);
    }

}
