package com.dalsaza.lite;

/** A comment of a wall post, a photo or a video: what a changed comment's listeners read. */
public interface Comment {
    int getId();

    int getUid();

    String getText();
}
