/*
 * Local gallery provider that passes the fixed value 111 to its parent; @Keep preserves it through
 * code shrinking.
 */
package com.vk.photogallery;

import androidx.annotation.Keep;

@Keep
public final class LocalMediaGalleryProvider extends LocalGalleryProvider {

    public LocalMediaGalleryProvider() {
        super(111);
    }

}
