/*
 * Refers to a wall post by owner id and post id, with display text, an ad flag and an author id.
 * These come from a post, a promo post, explicit values or the serializer stream. serializeTo
 * writes the five fields in the order the serializer constructor reads them.
 */
package com.dalsaza.lite.attachments;

import androidx.annotation.NonNull;

import com.vk.common.links.LinkParser;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.entries.Post;
import com.vk.dto.newsfeed.entries.PromoPost;
import com.vk.emoji.Emoji;

/**
 * Attachment for wall post
 */
public class PostAttachment extends Attachment {
    public static final Serializer.Creator<PostAttachment> CREATOR;

    static {
        CREATOR = new Serializer.Creator<PostAttachment>() {
            @Override
            @NonNull
            public PostAttachment createFromSerializer(@NonNull Serializer source) {
                return new PostAttachment(source);
            }

            @Override
            public PostAttachment[] newArray(int size) {
                return new PostAttachment[size];
            }
        };
    }

    public int fromId;
    public boolean isAd;
    public int ownerId;
    public int postId;
    public String text = "";

    public PostAttachment(int ownerId, int postId, String text, boolean isAd, int fromId) {
        this.ownerId = ownerId;
        this.postId = postId;
        this.text = text;
        this.isAd = isAd;
        this.fromId = fromId;
    }

    public PostAttachment(Serializer s) {
        this.ownerId = s.readInt();
        this.postId = s.readInt();
        this.text = s.readString();
        this.isAd = s.readBoolean();
        this.fromId = s.readInt();
    }

    public PostAttachment(Post post) {
        this.ownerId = post.getOwnerId();
        this.postId = post.getPostId();
        // The post text goes through the link parser and emoji replacement before being flattened
        // to a plain string.
        this.text = Emoji.getInstance().replaceEmoji(LinkParser.parse(post.getText())).toString();
        // Only the post type "post_ads" counts as an ad here; promo posts are marked by the
        // PromoPost constructor.
        this.isAd = "post_ads".equals(post.getType());
        if (post.getOwner() != null) {
            this.fromId = post.getOwner().getUid();
        } else {
            // With no owner object, the author falls back to the wall owner id.
            this.fromId = this.ownerId;
        }
    }

    public PostAttachment(PromoPost post) {
        this(post.getPost());
        this.isAd = true;
    }

    public void serializeTo(@NonNull Serializer dest) {
        dest.writeInt(this.ownerId);
        dest.writeInt(this.postId);
        dest.writeString(this.text);
        dest.writeBoolean(this.isAd);
        dest.writeInt(this.fromId);
    }

    @Override
    public String toString() {
        // Owner -5 and post 42 give wall-5_42.
        StringBuilder sb = new StringBuilder();
        sb.append("wall");
        sb.append(this.ownerId);
        sb.append("_");
        sb.append(this.postId);
        return sb.toString();
    }
}
