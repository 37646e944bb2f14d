/*
 * Reports whether a callback enables the menu: only a VkAppCallback.MenuCallback answers, through
 * isMenuEnabled(); any other callback, including null, gives false.
 */
package com.vk.ui.photoviewer;

import com.vk.bridges.ImageViewer;

public final class MenuController {
  
  public static final boolean isMenuAvailable(ImageViewer.Callback callback) {
    return checkMenuAvailable(callback);
  }
  
  private static final boolean checkMenuAvailable(ImageViewer.Callback callback) {
    if (callback instanceof VkAppCallback.MenuCallback) {
      return ((VkAppCallback.MenuCallback) callback).isMenuEnabled();
    }
    return false;
  }
}
