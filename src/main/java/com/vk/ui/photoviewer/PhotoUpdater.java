/*
 * Declares one operation that updates a Photo, with a force flag and an onUpdated callback taking
 * a Photo.
 */
package com.vk.ui.photoviewer;

import com.vk.dto.photo.Photo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PhotoUpdater {
  void updatePhoto(Photo photo, boolean force, Function1<? super Photo, Unit> onUpdated);
}
