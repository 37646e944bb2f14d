package com.dalsaza.lite.data;

/** The post through which the user came to an attachment; the attachment keeps it for its actions. */
public class PostInteract {
}
