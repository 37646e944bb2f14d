package com.vk.dto.photo;

/** A mark on a photo (a tagged user, or goods) that a viewer shows over it. */
public class PhotoTag {
}
