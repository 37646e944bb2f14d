/*
 * Declares clearing tags and showing a list of PhotoTag entries.
 */
package com.vk.ui.photoviewer;

import com.vk.dto.photo.PhotoTag;

import java.util.List;

public interface TagsShower {
  void clearTags();
  
  void showTags(List<? extends PhotoTag> tags);
}
