package com.vk.dto.photo;

/** A photo album: its id (negative for the special albums) and its owner. */
public class PhotoAlbum {
    public int id;
    public int ownerId;
}
