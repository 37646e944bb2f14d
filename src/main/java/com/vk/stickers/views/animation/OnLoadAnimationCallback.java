/*
 * Callback with one method for a loaded animation and one for a failed load.
 */
package com.vk.stickers.views.animation;

public interface OnLoadAnimationCallback {
    void onLoaded();

    void onLoadFailed();
}
